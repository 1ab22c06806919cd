package app.tracking;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption frame for step on EngineStepCollector. The sign bit of state is set on each resume.
 */
public final class EngineStepContinuation extends ContinuationImpl {

    public Object result;
    public final EngineStepCollector collector;

    public int state;

    public EngineStepContinuation(EngineStepCollector collector, Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        // Re-enters step with a null first argument and this frame.
        return this.collector.step(null, this);
    }
}
