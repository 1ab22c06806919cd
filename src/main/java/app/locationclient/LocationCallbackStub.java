package app.locationclient;

import app.results.StatusResults;
import app.tasks.TaskCompleter;

public final class LocationCallbackStub extends FusedLocationCallbackStub {
    public final TaskCompleter locationSource;
    public final FlushCallback listener;

    public LocationCallbackStub(TaskCompleter taskSource, FlushCallback listener) {
        this.locationSource = taskSource;
        this.listener = listener;
    }

    @Override
    public final void onStatusResult(LocationStatusResult result) {
        // On success, locationSource is completed with a null result.
        StatusResults.setResultOrException(result.status, null, locationSource);
    }

    @Override
    public final void onFlushComplete() {
        // listener must be non-null whenever a flush notice can arrive.
        listener.onFlush();
    }
}
