/*
 * One-shot result holder. The three settle calls race under lock and the first one wins; after
 * leaving the lock, the winner asks listenerQueue to dispatch. Readers take the same lock. The
 * constructor hands that lock to the queue as its owner, so the task and the queue synchronize on
 * one monitor.
 */
package app.tasks;

import app.locationclient.SavedStateController;

/**
 * A task settled once, with a result, an exception or a cancellation; its queued listeners run
 * after it settles.
 */
public final class PendingTask {
    public final Object lock = new Object();
    // Queue role: locks on lock.
    public final SavedStateController listenerQueue = new SavedStateController();
    private boolean complete;
    public boolean canceled;
    private Object result;
    private Exception exception;

    public PendingTask() {
        listenerQueue.owner = lock;
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            // All three conditions must hold: a canceled task, or one holding an exception, is
            // settled but not successful.
            return complete && !canceled && exception == null;
        }
    }

    public Object getResult() {
        synchronized (lock) {
            if (!isSuccessful()) {
                // The cause is the stored exception, which is null while the task is pending or
                // when it was canceled.
                throw new IllegalStateException("Task has no result", exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setResult(Object value) {
        if (!trySetResult(value)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete", e);
        }
    }

    public boolean trySetResult(Object value) {
        return settle(value, null, false);
    }

    public boolean trySetException(Exception e) {
        return settle(null, e, false);
    }

    public boolean trySetCanceled() {
        return settle(null, null, true);
    }

    /**
     * Fields are written once, inside the lock. Listeners are dispatched only after the lock is
     * released, so no listener runs while this method holds it.
     */
    private boolean settle(Object value, Exception e, boolean cancel) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = e;
            canceled = cancel;
        }
        flushListeners();
        return true;
    }

    // Runs the queued listeners if the task has settled.
    public void flushListeners() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listenerQueue.dispatchResult(this);
    }
}
