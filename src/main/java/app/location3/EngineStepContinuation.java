package app.location3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption frame for h on k5.e_2. The sign bit of state is set on each resume.
 */
public final class EngineStepContinuation extends ContinuationImpl {

    public Object result;
    public final k5.e_2 this$0;

    public int state;

    public EngineStepContinuation(k5.e_2 engine, Continuation completion) {
        super(completion);
        this.this$0 = engine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Re-enters h with a null first argument and this frame.
        return this.this$0.h(null, this);
    }
}
