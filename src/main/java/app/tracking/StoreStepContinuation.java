/*
 * Resume frame for runStoreStep: each resume stores the value, sets the sign bit of bits and
 * re-enters runStoreStep with this frame alone; store and index are slots it can keep across the
 * suspension.
 */
package app.tracking;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class StoreStepContinuation extends ContinuationImpl {

    public Mutex store;
    public final ConfigRepository repository;

    public int bits;
    public int index;
    public Object result;

    public StoreStepContinuation(ConfigRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.bits |= Integer.MIN_VALUE;
        return this.repository.runStoreStep(this);
    }
}
