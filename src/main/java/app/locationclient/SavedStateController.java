/*
 * Each method reads owner and registry as the types its own role needs, so one instance serves in
 * only one role. As saved-state controller, owner is a lifecycle owner and registry a
 * StateRegistry; attach must run during INITIALIZED and restore before STARTED. As listener
 * holder, owner is a ListenerHolder guarded by this instance's lock, and registry is the
 * LocationApiClient. As task listener queue, owner is the lock and registry a lazily created
 * deque. As bounds accumulator, owner is a 4x4 matrix and registry a bounds array.
 */
package app.locationclient;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.RemoteCall;

import java.util.ArrayDeque;

import javax.crypto.Cipher;

import app.biometric.BiometricHelper;
import app.biometric.BiometricResultCallback;
import app.common.ListenerHolder;
import app.common.ListenerKey;
import app.input.StateObserver;
import app.misc.SharedHolder;
import app.misc.ValueHolder;
import app.savedstate.LifecycleHook;
import app.savedstate.SavedStateOwner;
import app.savedstate.StateRegistry;
import app.tasks.PendingTask;
import app.tasks.QueuedListener;
import app.tasks.TaskCompleter;

/**
 * Shared holder whose two slots are read according to the role the instance plays:
 * saved-state controller, listener remover, biometric result handler, task listener queue
 * or bounds accumulator.
 */
public final class SavedStateController implements RemoteCall, RestorableHolder, BiometricResultCallback {
    /**
     * Its meaning depends on the role. attach sets it, and restore tests it to decide whether to
     * attach first. The queue methods use it as a draining flag, and onResult and the listener
     * methods test or pass it on. extendBounds skips the perspective divide when it is true.
     */
    public boolean attached;
    public Object owner;
    public Object registry;

    /**
     * Saved-state role: the slots hold the owner and a new StateRegistry.
     */
    public SavedStateController(SavedStateOwner stateOwner) {
        owner = stateOwner;
        registry = new StateRegistry(0);
    }

    /**
     * Leaves both slots null and attached false. The queue role relies on registry staying null
     * until the first enqueueCallback.
     */
    public SavedStateController() {
    }

    @Override
    public void onResult(Object result) {
        BiometricPrompt.AuthenticationResult authenticationResult = (BiometricPrompt.AuthenticationResult) result;
        final BiometricResultCallback manager = (BiometricResultCallback) owner;
        BiometricHelper helper = (BiometricHelper) registry;

        Context context = helper.context;
        try {
            Cipher cipher = authenticationResult.getCryptoObject().getCipher();
            // The cipher unlocked by authentication goes to cipherStore.decrypt, and its result
            // goes to the owner callback.
            manager.onResult(helper.cipherStore.decrypt(context, cipher));
        } catch (Exception exception) {
            // When attached is set, a decrypt failure goes straight to the owner's onError.
            // Otherwise it is passed to helper.handleFailure with the message shown.
            if (attached) {
                manager.onError(exception);
            } else {
                helper.handleFailure(new ValueHolder(context, helper.promptConfig.getValue()), new SharedHolder(26, this), exception, "Biometric key decrypt failed after successful authentication");
            }
        }
    }

    @Override
    public void clearPending() {
        ListenerKey key;
        // Takes the snapshot under the same lock that accept and setState use. The unregister call
        // runs only after the lock is released.
        synchronized (this) {
            attached = false;
            key = ((ListenerHolder) owner).key;
        }
        if (key != null) {
            ((LocationApiClient) registry).unregisterListener(key, 2441);
        }
    }

    @Override
    public void accept(final Object client, final Object completion) {
        ListenerKey key;
        boolean attached;
        final LocationServiceClient locationClient = (LocationServiceClient) client;
        final TaskCompleter taskSource = (TaskCompleter) completion;
        // Reads the key and clears the holder in one locked step. A repeated accept then finds no
        // key and completes with false instead of removing twice.
        synchronized (this) {
            key = ((ListenerHolder) owner).key;
            attached = this.attached;
            ListenerHolder request = (ListenerHolder) this.owner;
            request.listener = null;
            request.key = null;
        }
        if (key == null) {
            taskSource.setResult(Boolean.FALSE);
        } else {
            locationClient.removeListener(key, attached, taskSource);
        }
    }

    public void attach() {
        final Object lifecycleOwner = owner;
        final androidx.lifecycle.Lifecycle lifecycle = ((androidx.lifecycle.LifecycleOwner) lifecycleOwner).getLifecycle();
        // This check comes before any observer is added, so a call made too late leaves the
        // lifecycle unchanged.
        if (lifecycle.getCurrentState() != androidx.lifecycle.Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new LifecycleHook(0, lifecycleOwner));
        final StateRegistry stateRegistry = (StateRegistry) this.registry;
        if (stateRegistry.attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }
        lifecycle.addObserver(new StateObserver(2, stateRegistry));
        // Both flags are set only after both observers have been registered.
        stateRegistry.attached = true;
        this.attached = true;
    }

    public void restore(Bundle bundle) {
        if (!attached) {
            attach();
        }
        final androidx.lifecycle.Lifecycle lifecycle = ((androidx.lifecycle.LifecycleOwner) owner).getLifecycle();
        // An owner in CREATED can still restore, while one in STARTED or RESUMED throws.
        if (lifecycle.getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.STARTED) >= 0) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }
        StateRegistry stateRegistry = (StateRegistry) registry;
        if (!stateRegistry.attached) {
            throw new IllegalStateException("You must call performAttach() before calling performRestore(Bundle).");
        } else if (!stateRegistry.restored) {
            // restoredState stays null when no bundle is given or when the bundle lacks that key.
            stateRegistry.restoredState = bundle != null ? bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
            stateRegistry.restored = true;
        } else {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
    }

    @Override
    public synchronized ListenerHolder getState() {
        return (ListenerHolder) owner;
    }

    @Override
    public synchronized void setState(ListenerHolder request) {
        // Replacing the holder clears the old holder's listener and key first. Passing the current
        // holder changes nothing.
        if (owner != request) {
            ((ListenerHolder) owner).listener = null;
            ((ListenerHolder) owner).key = null;
            owner = request;
        }
    }

    public void enqueueCallback(QueuedListener callback) {
        // Locks on owner, the same object dispatchResult locks, so adding to and draining the
        // deque never interleave.
        synchronized (owner) {
            if (registry == null) {
                registry = new ArrayDeque<>();
            }

            ((ArrayDeque) registry).add(callback);
        }
    }

    public void dispatchResult(PendingTask task) {
        // Only one thread drains the queue at a time
        synchronized (owner) {
            // attached marks a drain in progress. A second caller returns at once, and the thread
            // already draining runs its callbacks. A null registry means nothing was ever queued.
            if (registry != null) {
                if (!attached) {
                    attached = true;
                } else return;
            } else return;
        }

        while (true) {

            QueuedListener listener;
            synchronized (owner) {
                    listener = (QueuedListener) ((ArrayDeque) registry).poll();
                    if (listener == null) {
                        // Clearing the flag under the lock once the deque is empty lets the next
                        // dispatchResult start a new drain.
                        attached = false;
                        return;
                    }
            }

            // Runs outside the lock, so other threads can enqueue while a listener runs.
            listener.onTaskDone(task);
        }
    }

    @Override
    public void onError(Exception exc) {
        ((BiometricResultCallback) owner).onError(exc);
    }

    public void extendBounds(double x, double y) {
        // owner holds a 4x4 matrix in column-major order, and the point (x, y, 0, 1) is
        // transformed by it. The result is divided by w unless attached is set. With the identity
        // matrix, the point (2, 3) gives w = 1, u0 = 2 and v0 = 3.
        double[] coord = (double[]) owner;
        double w =  !attached ? 1.0d / (( coord[3] * x) + ( coord[7] * y ) + coord[15]) : 1.0d;
        double u0 = (( coord[0] *  x ) + ( coord[4] * y ) + coord[12] ) * w;
        double v0 = (( coord[1] * x) + ( coord[5] * y ) + coord[13] ) * w;
        // bound holds min x, max x, min y and max y, and each point changes at most one side per
        // axis.
        final double[] bound = ((double[]) this.registry);
        if (u0 < bound[0]) {
            bound[0]=u0;
        }
        else if (u0 > bound[1]) {
            bound[1]=u0;
        }
        if (v0 < bound[2]) {
            bound[2]=v0;
        } else if (v0 > bound[3]) {
            bound[3]=v0;
        }
    }
}
