/*
 * Pairs a listener with the executor it runs on and an optional follow-on task that onTaskDone
 * settles.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * Runs listener once for a settled task on executor: onCanceled for a canceled task if it is a
 * TaskCancelListener, else onComplete. Then continuation, if any, completes.
 */
public class QueuedListener {
    public final Executor executor;
    public final Object listener;
    public final PendingTask continuation;

    public QueuedListener(Executor executor, Object listener, PendingTask continuation) {
        this.executor = executor;
        this.listener = listener;
        this.continuation = continuation;
    }

    public void onTaskDone(PendingTask task) {
        executor.execute(() -> {
            // A canceled task goes to onComplete when the listener is not a TaskCancelListener. A
            // listener of neither type fails with ClassCastException on the executor's thread.
            if (task.canceled && listener instanceof TaskCancelListener) {
                ((TaskCancelListener) listener).onCanceled();
            } else {
                ((TaskCompleteListener) listener).onComplete(task);
            }
            if (continuation != null) {
                // Runs only after the listener returns; trySetResult leaves an already settled
                // continuation as it is.
                continuation.trySetResult(null);
            }
        });
    }
}
