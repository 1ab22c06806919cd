package app.results;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import app.tasks.TaskCompleter;

/**
 * Settles a TaskCompleter from a Status: the result on success, otherwise an ApiException carrying
 * the status. If the completer's task is already settled, the call throws IllegalStateException.
 */
public final class StatusResults {
    // A failed status with a resolution becomes a ResolvableApiException.
    public static void setResultOrException(Status status, Object result, TaskCompleter completer) {
        if (status.isSuccess()) {
            completer.setResult(result);
        } else {
            completer.setException(status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status));
        }
    }
}
