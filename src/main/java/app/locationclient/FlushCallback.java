/*
 * Single-method callback named for a flush, taking no arguments.
 */
package app.locationclient;

public interface FlushCallback {
    void onFlush();
}
