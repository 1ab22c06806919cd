package app.location2;

import app.common.CurrentLocationRequest;

/**
 * Holds a CurrentLocationRequest that can be read, swapped or cleared.
 */
public interface RestorableHolder {
    void clearPending();

    CurrentLocationRequest getState();

    void setState(CurrentLocationRequest request);
}
