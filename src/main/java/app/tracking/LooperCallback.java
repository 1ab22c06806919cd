package app.tracking;

import app.listener.BaseListener;

/**
 * Listener delivered on a looper through a ListenerHolder.
 */
public interface LooperCallback extends BaseListener {
}
