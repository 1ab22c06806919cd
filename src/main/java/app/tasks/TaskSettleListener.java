/*
 * Single-method callback interface that takes a PendingTask.
 */
package app.tasks;

public interface TaskSettleListener {
    void onSettled(PendingTask task);
}
