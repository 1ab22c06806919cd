/*
 * Forwards the outcome of one task into another task's completer. Every path uses a try* method,
 * so a later outcome is ignored if the target is already settled, for example canceled through its
 * token. onComplete copies either a result or an exception. onSettled passes on only failures, and
 * onCanceled cancels the target.
 */
package app.locationclient;

import android.location.Location;

import java.util.Objects;

import app.tasks.PendingTask;
import app.tasks.TaskCancelListener;
import app.tasks.TaskCompleteListener;
import app.tasks.TaskCompleter;
import app.tasks.TaskSettleListener;

public final class LocationTaskListener implements TaskCancelListener, TaskCompleteListener, TaskSettleListener {
    public final TaskCompleter taskSource;

    public LocationTaskListener(TaskCompleter taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public void onComplete(PendingTask task) {
        if (task.isSuccessful()) {
            Location location = (Location) task.getResult();
            taskSource.task.trySetResult(location);
        } else {
            Exception exception = task.getException();
            // A task that did not succeed is required to carry an exception.
            Objects.requireNonNull(exception);
            taskSource.task.trySetException(exception);
        }
    }

    @Override
    public void onSettled(PendingTask task) {
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            Objects.requireNonNull(exception);
            taskSource.task.trySetException(exception);
        }
    }

    @Override
    public void onCanceled() {
        taskSource.task.trySetCanceled();
    }
}
