/*
 * Turns two functions into a Flow collector: each emitted value is transformed and then passed to
 * the suspend action, and the collector suspends while action does.
 */
package app.tracking;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * One engine step per collected value: the value goes through transform, then to action.
 */
public final class EngineStepCollector implements FlowCollector<Object> {
    public final Function1 transform;
    public final Function2 action;

    public EngineStepCollector(Function1 transform, Function2 action) {
        this.transform = transform;
        this.action = action;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        return step(value, completion);
    }

    public final Object step(Object value, Continuation completion) {
        EngineStepContinuation frame;
        // A frame with the sign bit set is this collector's own resumed frame, and clearing the
        // bit restores label 1. Any other continuation belongs to the flow, so a new frame wraps
        // it.
        if (completion instanceof EngineStepContinuation && (((EngineStepContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            frame = (EngineStepContinuation) completion;
            frame.state -= Integer.MIN_VALUE;
        } else {
            frame = new EngineStepContinuation(this, completion);
        }
        ResultKt.throwOnFailure(frame.result);
        if (frame.state == 0) {
            frame.state = 1;
            // transform runs only on the first entry. On resume at label 1, the step only rethrows
            // a failure from action or returns Unit.
            if (action.invoke(transform.invoke(value), frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return Unit.INSTANCE;
    }
}
