/*
 * One-shot listener that completes a current-location task from the first location result it
 * receives and then unregisters itself from the client. It uses the last entry of the result's
 * location list, or null when that list is empty.
 */
package app.locationclient;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.location.LocationResult;

import java.util.List;

import app.common.ListenerKey;
import app.locationapi.LocationResultCallback;
import app.tasks.TaskCompleter;

public final class CurrentLocationCallback extends LocationResultCallback {
    public final TaskCompleter taskSource;
    public final LocationServiceClient client;

    public CurrentLocationCallback(LocationServiceClient client, TaskCompleter taskSource) {
        this.taskSource = taskSource;
        this.client = client;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        Location location;
        List locations = locationResult.getLocations();
        if (locations.size() == 0) location = null;
        else {
            location = (Location) locations.get(locations.size() - 1);
        }

        // trySetResult leaves the task unchanged if it has already completed or been canceled.
        taskSource.task.trySetResult(location);

        if (TextUtils.isEmpty("GetCurrentLocation")) {
            throw new IllegalArgumentException("Listener type must not be empty");
        }
        // The removal gets its own fresh TaskCompleter, and nothing here reads its outcome.
        client.removeListener(new ListenerKey(this, "GetCurrentLocation"), false, new TaskCompleter());
    }
}
