/*
 * Settles a task from one status reply by handing the status, a result value fixed at construction
 * and the completer to StatusResults.
 */
package app.locationclient;

import com.google.android.gms.common.api.Status;

import app.common.StatusCallbackStub;
import app.results.StatusResults;
import app.tasks.TaskCompleter;

public final class StatusResultCallback extends StatusCallbackStub {
    /**
     * Only a Boolean can be passed in, and LocationServiceCall passes null.
     */
    public final Object result;
    public final TaskCompleter callback;

    /**
     * On success, callback is completed with result, which may be null.
     */
    public StatusResultCallback(Boolean result, TaskCompleter taskSource) {
        this.result = result;
        this.callback = taskSource;
    }

    @Override
    public final void onStatus(Status status) {
        StatusResults.setResultOrException(status, result, callback);
    }
}
