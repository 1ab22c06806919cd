/*
 * Location API client whose getCurrentLocation starts a remote current-location call. When a
 * cancellation token is given, it returns a task tied to that token instead of the raw call task.
 * The two API definitions share ClientKey(15) and differ only in the LocationClientBuilder
 * argument.
 */
package app.locationclient;

import android.content.Context;

import com.google.android.gms.location.CurrentLocationRequest;

import app.api.ApiDefinition;
import app.calls.ApiCallBuilder;
import app.check.Checks;
import app.client.ApiClient;
import app.client.ApiOptions;
import app.client.ClientSettings;
import app.exec.TaskExecutor;
import app.keys.ClientKey;
import app.misc.SharedHolder;
import app.misc.ValueHolder;
import app.tasks.PendingTask;
import app.tasks.QueuedListener;
import app.tasks.TaskCompleter;
import app.tasks.TaskExecutors;

public final class LocationApiClient extends ApiClient {
    public static final ApiDefinition ACTIVITY_RECOGNITION_API = new ApiDefinition("ActivityRecognition.API", new LocationClientBuilder(0), new ClientKey(15));
    public static final ApiDefinition LOCATION_API = new ApiDefinition("LocationServices.API", new LocationClientBuilder(1), new ClientKey(15));

    public LocationApiClient(Context context, ApiDefinition api, ApiOptions options, ClientSettings settings) {
        super(context, api, options, settings);
    }

    public PendingTask getCurrentLocation(CurrentLocationRequest params, SharedHolder cancellationToken) {
        boolean alreadyCanceled;
        if (cancellationToken != null) {
            PendingTask tokenTask = (PendingTask) cancellationToken.value;
            // The canceled flag is read under the token task's own lock. A token that is already
            // canceled is rejected before any call is made.
            synchronized (tokenTask.lock) {
                alreadyCanceled = tokenTask.canceled;
            }
            Checks.checkArgument("cancellationToken may not be already canceled", !alreadyCanceled);
        }
        ApiCallBuilder builder = ApiCallBuilder.create();
        builder.remoteCall = new ValueHolder(params, cancellationToken, 10, false);
        builder.methodKey = 2415;
        PendingTask task = doCall(0, builder.build());
        if (cancellationToken != null) {
            // The completer is built from the token, and the listener copies the call's outcome
            // into it with try* calls. Those calls leave an already canceled completer task as it
            // is.
            TaskCompleter completer = new TaskCompleter(cancellationToken);
            LocationTaskListener listener = new LocationTaskListener(completer);
            TaskExecutor executor = TaskExecutors.DEFAULT;
            PendingTask continuation = new PendingTask();
            QueuedListener queuedListener = new QueuedListener(executor, listener, continuation);
            task.listenerQueue.enqueueCallback(queuedListener);
            task.flushListeners();
            // Callers receive the token-bound completer's task rather than the task returned by
            // doCall.
            task = completer.task;
        }
        return task;
    }
}
