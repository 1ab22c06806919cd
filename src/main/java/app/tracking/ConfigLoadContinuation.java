/*
 * Resume frame for loadConfig: each resume stores the incoming value in result, sets the sign bit
 * of state and re-enters loadConfig with this same frame rather than a new one.
 */
package app.tracking;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigLoadContinuation extends ContinuationImpl {

    public Object result;
    public final ConfigRepository repository;

    public int state;

    public ConfigLoadContinuation(ConfigRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.repository.loadConfig(this);
    }
}
