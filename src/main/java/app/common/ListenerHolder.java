/*
 * Pairs a listener with the key it is registered under and the executor its callbacks run on.
 * Deliveries read the volatile listener when they run, so clearing it stops later deliveries.
 */
package app.common;

import android.os.Looper;

import java.util.concurrent.Executor;

import app.check.Checks;
import app.concurrent.LooperExecutor;
import app.listener.BaseListener;
import app.locationclient.CurrentLocationCallback;
import app.locationclient.DirectExecutor;
import app.tracking.LooperCallback;

/**
 * Holds a listener, its key and the executor it is delivered on. listener and key are volatile and
 * are set to null on unregistration.
 */
public final class ListenerHolder {
    public volatile BaseListener listener;
    public volatile ListenerKey key;
    public final Executor executor;

    /**
     * Delivers on the given looper. tag must be non-empty.
     */
    public ListenerHolder(Looper looper, LooperCallback callback, String tag) {
        this.executor = new LooperExecutor(looper);
        this.listener = callback;
        // The tag is checked before the key is made, so an empty or null tag throws and no key is
        // built.
        Checks.requireNonEmpty(tag);
        this.key = new ListenerKey(callback, tag);
    }

    /**
     * Uses the shared DirectExecutor and the fixed tag "GetCurrentLocation".
     */
    public ListenerHolder(CurrentLocationCallback callback) {
        // Same steps as the constructor above, but with a fixed tag, so the emptiness check here
        // always passes.
        this.executor = DirectExecutor.INSTANCE;
        this.listener = callback;
        Checks.requireNonEmpty("GetCurrentLocation");
        this.key = new ListenerKey(callback, "GetCurrentLocation");
    }
}
