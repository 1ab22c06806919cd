/*
 * Binder callback stub that hands each status reply from the location service to StatusResults
 * with the task completer given at construction, so the service's answer settles that task.
 */
package app.locationclient;

import app.results.StatusResults;
import app.tasks.TaskCompleter;

public final class BooleanResultCallbackStub extends FusedLocationCallbackStub {
    public final TaskCompleter callback;

    public BooleanResultCallbackStub(TaskCompleter taskSource) {
        this.callback = taskSource;
    }

    @Override
    public final void onStatusResult(LocationStatusResult result) {
        // Success completes the task with TRUE; flush notices are ignored.
        StatusResults.setResultOrException(result.status, Boolean.TRUE, callback);
    }

    @Override
    public final void onFlushComplete() {
    }
}
