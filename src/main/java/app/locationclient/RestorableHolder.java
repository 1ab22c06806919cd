package app.locationclient;

import app.common.ListenerHolder;

/**
 * Holds a ListenerHolder that can be read, swapped or cleared.
 */
public interface RestorableHolder {
    void clearPending();

    ListenerHolder getState();

    void setState(ListenerHolder request);
}
