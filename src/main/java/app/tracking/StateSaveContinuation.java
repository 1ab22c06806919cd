/*
 * Resume frame for saveState: each resume stores the value, sets the sign bit of state and calls
 * saveState again with a null first argument and this frame, whose tag field can carry a string
 * across the suspension.
 */
package app.tracking;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateSaveContinuation extends ContinuationImpl {

    public String tag;
    public Object result;
    public final ConfigRepository repository;

    public int state;

    public StateSaveContinuation(ConfigRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.repository.saveState(null, this);
    }
}
