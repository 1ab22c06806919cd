/*
 * Entry point that binds its service when constructed. Each call becomes a RemoteCall sent to the
 * ConnectionManager, and the caller gets back a task that settles later.
 */
package app.client;

import android.content.Context;

import app.api.ApiDefinition;
import app.calls.CallSpec;
import app.common.ConnectionManager;
import app.common.ExceptionMapper;
import app.common.ListenerKey;
import app.common.ListenerRegisterCall;
import app.common.ListenerRegistrationCall;
import app.tasks.CompletionSource;
import app.tasks.PendingTask;

/**
 * One API's entry point: its ConnectionManager binds the service and runs the calls sent to it.
 */
public class ApiClient implements ExceptionMapper {
    public final ConnectionManager manager;

    public ApiClient(Context context, ApiDefinition api, ApiOptions options, ClientSettings settings) {
        // Binding starts here, so each ApiClient opens its own connection.
        manager = new ConnectionManager(context, api);
    }

    // Runs spec's remote method as a call of the given type; the task settles with its outcome.
    public PendingTask doCall(int type, CallSpec spec) {
        // The task is returned before the call runs. The queued call settles it through this
        // source once the service is connected.
        CompletionSource source = new CompletionSource();
        // This client travels with the call as the holder its failures are reported for.
        manager.send(new ListenerRegisterCall(type, spec, source, this));
        return source.task;
    }

    // The task gets TRUE once removed, FALSE for an unknown key.
    public PendingTask unregisterListener(ListenerKey key, int methodKey) {
        CompletionSource source = new CompletionSource();
        manager.send(new ListenerRegistrationCall(key, source));
        return source.task;
    }
}
