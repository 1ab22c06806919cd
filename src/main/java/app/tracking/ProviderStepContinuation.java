/*
 * Resume frame for runProviderStep: each resume stores the value, sets the sign bit of bits and
 * re-enters runProviderStep with this frame as its only argument.
 */
package app.tracking;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ProviderStepContinuation extends ContinuationImpl {

    /**
     * Mutex and index slots that runProviderStep can keep here across a suspension.
     */
    public Mutex store;
    public int index;
    public final ConfigRepository repository;

    public int bits;
    public Object result;

    public ProviderStepContinuation(ConfigRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.bits |= Integer.MIN_VALUE;
        return this.repository.runProviderStep(this);
    }
}
