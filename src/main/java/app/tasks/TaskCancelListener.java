/*
 * Callback for a canceled task; QueuedListener calls it in preference to onComplete.
 */
package app.tasks;

public interface TaskCancelListener {
    void onCanceled();
}
