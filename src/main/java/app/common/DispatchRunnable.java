/*
 * Wraps one call to the manager's dispatch with a fixed index, so the call can be handed to an
 * executor and run later.
 */
package app.common;

public final class DispatchRunnable implements Runnable {
    public final ConnectionManager dispatcher;
    public final int index;

    public DispatchRunnable(ConnectionManager dispatcher, int index) {
        this.dispatcher = dispatcher;
        this.index = index;
    }

    public final void run() {
        this.dispatcher.dispatch(this.index);
    }
}
