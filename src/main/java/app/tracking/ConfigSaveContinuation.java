/*
 * Resume frame for saveConfig; the store, config and counter fields are slots that saveConfig can
 * fill and read back after it resumes.
 */
package app.tracking;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ConfigSaveContinuation extends ContinuationImpl {

    public Mutex store;
    public Config config;
    public final ConfigRepository repository;

    public int bits;
    public int index;
    public int step;
    public Object result;

    public ConfigSaveContinuation(ConfigRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.bits |= Integer.MIN_VALUE;
        // The config argument is null on a resume, so saveConfig can reach the config only through
        // this frame's fields.
        return this.repository.saveConfig(null, this);
    }
}
