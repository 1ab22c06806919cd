/*
 * Completes a location task from a status by passing the status to StatusResults with a null
 * result, together with the listener's task source.
 */
package app.common;

import com.google.android.gms.common.api.Status;

import app.locationclient.LocationTaskListener;
import app.results.StatusResults;

public final class StatusTaskCallback extends StatusCallbackStub {
    public final LocationTaskListener taskSource;

    public StatusTaskCallback(LocationTaskListener listener) {
        this.taskSource = listener;
    }

    @Override
    public final void onStatus(Status status) {
        StatusResults.setResultOrException(status, null, taskSource.taskSource);
    }
}
