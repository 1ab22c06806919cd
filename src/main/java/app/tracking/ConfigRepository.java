/*
 * Stores the tracking Config and TrackerState through the database and keeps the last Config in
 * memory. Each suspend method runs as a state machine over its own continuation frame. The first
 * call builds the frame and stores its arguments there; a suspension returns COROUTINE_SUSPENDED,
 * and the resumed call takes the same frame back and continues from its label. saveConfig,
 * runProviderStep and runStoreStep serialize on mutex, and saveState passes its state to
 * runStoreStep through the store field.
 */
package app.tracking;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import kotlinx.serialization.json.Json;

/**
 * Loads and saves the Config and the TrackerState. Each suspend method runs on its own resumption
 * frame, which re-enters it on resume with the sign bit of its label set; mutex guards the saves.
 */
public final class ConfigRepository {
    public final DatabaseHolder holder;
    /**
     * Starts unlocked. It is held across the config write, the state write and runProviderStep's
     * read, so those never overlap.
     */
    public final Mutex mutex = MutexKt.Mutex(false);
    // the config last loaded or saved, null before either
    public volatile Config config;
    // the state saveState last set, written by runStoreStep
    public volatile StateStore store;

    public ConfigRepository(DatabaseHolder holder) {
        this.holder = holder;
    }

    // Config row 1 read on the IO dispatcher, or null with no row.
    public final Object loadConfig(Continuation completion) {
        ConfigLoadContinuation frame;
        // As in every method here, a resumed frame carries the sign bit, and clearing it restores
        // the label: 0 before the load, 1 after it. Otherwise the continuation is the caller's and
        // gets wrapped in a new frame.
        if (completion instanceof ConfigLoadContinuation && (((ConfigLoadContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            frame = (ConfigLoadContinuation) completion;
            frame.state -= Integer.MIN_VALUE;
        } else {
            frame = new ConfigLoadContinuation(this, completion);
        }
        Object result = frame.result;
        ResultKt.throwOnFailure(result);
        if (frame.state == 0) {
            frame.state = 1;
            result = BuildersKt.withContext(Dispatchers.getIO(), new StoredStateLoader(holder, null, 0), frame);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        // Reached both without suspending and on resume, where result is the frame's value; either
        // way the cache follows the last load.
        config = (Config) result;
        return result;
    }

    // Writes config to Config row 1 on the IO dispatcher, holding mutex.
    public final Object saveConfig(Config config, Continuation completion) {
        ConfigSaveContinuation frame;
        if (completion instanceof ConfigSaveContinuation && (((ConfigSaveContinuation) completion).bits & Integer.MIN_VALUE) != 0) {
            frame = (ConfigSaveContinuation) completion;
            frame.bits -= Integer.MIN_VALUE;
        } else {
            frame = new ConfigSaveContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Labels are 0 for a fresh call, 1 after resuming from the lock, and 2 after resuming from
        // the write. Only labels 0 and 1 check the result outside the try, because at label 2 the
        // mutex is held and a failure must release it.
        if (frame.bits < 2) {
            // a failed lock leaves mutex free
            ResultKt.throwOnFailure(frame.result);
        }
        if (frame.bits == 0) {
            // Mutex and config are kept in the frame because a resumed call receives the frame,
            // not the original arguments.
            frame.store = mutex;
            frame.config = config;
            frame.bits = 1;
            if (mutex.lock(null, frame) == suspended) {
                return suspended;
            }
        }
        try {
            if (frame.bits == 1) {
                frame.bits = 2;
                // Encoding happens on the caller's dispatcher; only the database write moves to
                // IO.
                String json = Json.Default.encodeToString(ConfigSerializer.INSTANCE, frame.config);
                Function2<CoroutineScope, Continuation<? super Unit>, Object> write = (scope, c) -> {
                    holder.database.saveConfig(json);
                    return Unit.INSTANCE;
                };
                if (BuildersKt.withContext(Dispatchers.getIO(), write, frame) == suspended) {
                    return suspended;
                }
            } else {
                ResultKt.throwOnFailure(frame.result);
            }
            // The cache changes only after the write returns, so a failed write leaves the
            // previous config cached.
            this.config = frame.config;
        } catch (Throwable t) {
            // Any failure after the lock is taken, from encoding or from the write, releases the
            // mutex before propagating.
            frame.store.unlock(null);
            throw t;
        }
        frame.store.unlock(null);
        return Unit.INSTANCE;
    }

    // Reads State row 1, sets its tag and writes it back through runStoreStep.
    public final Object saveState(String tag, Continuation completion) {
        StateSaveContinuation frame;
        if (completion instanceof StateSaveContinuation && (((StateSaveContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            frame = (StateSaveContinuation) completion;
            frame.state -= Integer.MIN_VALUE;
        } else {
            frame = new StateSaveContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = frame.result;
        ResultKt.throwOnFailure(result);
        // Labels are 0 for a fresh call, 1 after the load and 2 after runStoreStep. The tag is
        // kept in the frame for the resumed call.
        if (frame.state == 0) {
            frame.tag = tag;
            frame.state = 1;
            // The load runs without mutex; only the write-back holds it.
            result = BuildersKt.withContext(Dispatchers.getIO(), new StoredStateLoader(holder.database.sqlDriver, null, 1), frame);
            if (result == suspended) {
                return suspended;
            }
        }
        if (frame.state == 1) {
            StateStore loaded = (StateStore) result;
            // Only the tag changes; tracking and stationary are copied from the loaded state.
            // Example: a stored state with tracking true and stationary false keeps both values
            // and takes the new tag.
            loaded.state = new TrackerState(loaded.state.tracking, loaded.state.stationary, frame.tag);
            // runStoreStep writes whatever store holds once it gets the mutex, so this field is
            // set before that call.
            store = loaded;
            frame.state = 2;
            result = runStoreStep(frame);
            if (result == suspended) {
                return suspended;
            }
        }
        return result;
    }

    // The config last loaded or saved, read under mutex so that a save in progress finishes first.
    public final Object runProviderStep(Continuation completion) {
        ProviderStepContinuation frame;
        if (completion instanceof ProviderStepContinuation && (((ProviderStepContinuation) completion).bits & Integer.MIN_VALUE) != 0) {
            frame = (ProviderStepContinuation) completion;
            frame.bits -= Integer.MIN_VALUE;
        } else {
            frame = new ProviderStepContinuation(this, completion);
        }
        // Rethrows a failed lock on resume. The mutex is not held at that point, so nothing is
        // unlocked.
        ResultKt.throwOnFailure(frame.result);
        if (frame.bits == 0) {
            frame.store = mutex;
            frame.bits = 1;
            if (mutex.lock(null, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        // Copied to a local before unlocking, so the value returned is the one seen under the
        // lock.
        Config current = config;
        frame.store.unlock(null);
        return current;
    }

    // Writes store's state to State row 1, holding mutex.
    public final Object runStoreStep(Continuation completion) {
        StoreStepContinuation frame;
        if (completion instanceof StoreStepContinuation && (((StoreStepContinuation) completion).bits & Integer.MIN_VALUE) != 0) {
            frame = (StoreStepContinuation) completion;
            frame.bits -= Integer.MIN_VALUE;
        } else {
            frame = new StoreStepContinuation(this, completion);
        }
        ResultKt.throwOnFailure(frame.result);
        if (frame.bits == 0) {
            frame.store = mutex;
            frame.bits = 1;
            if (mutex.lock(null, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        try {
            // Runs on the caller's dispatcher, with no switch to IO. The finally block releases
            // the mutex even when save throws.
            store.save();
        } finally {
            frame.store.unlock(null);
        }
        return Unit.INSTANCE;
    }
}
