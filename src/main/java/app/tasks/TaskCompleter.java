/*
 * Owns a fresh PendingTask and settles it through the strict set calls, which throw once the task
 * is settled.
 */
package app.tasks;

import app.locationclient.DirectExecutor;
import app.misc.SharedHolder;

/**
 * Settles its task.
 */
public class TaskCompleter {
    public final PendingTask task = new PendingTask();

    public TaskCompleter() {
    }

    /**
     * The task is canceled once the token's task is.
     */
    public TaskCompleter(SharedHolder token) {
        PendingTask tokenTask = (PendingTask) token.value;
        tokenTask.listenerQueue.enqueueCallback(new QueuedListener(DirectExecutor.INSTANCE, (TaskCompleteListener) t -> {
            if (t.canceled) {
                task.trySetCanceled();
            }
        }, null));
        // Flushing right after enqueuing runs the new listener at once if the token's task has
        // already settled, so an earlier cancellation is not missed. trySetCanceled ignores a task
        // that is already settled.
        tokenTask.flushListeners();
    }

    public void setResult(Object value) {
        task.setResult(value);
    }

    public void setException(Exception e) {
        task.setException(e);
    }
}
