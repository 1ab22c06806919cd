/*
 * Call queue for one bound service. send files each call under a rising index and posts its
 * dispatch to the main looper. dispatch runs a call only while a client exists; otherwise the call
 * waits in calls until onServiceConnected re-posts every pending index. Running calls are recorded
 * in running, and a disconnect or a dead binder fails their tasks. The methods are synchronized
 * because they share calls and client.
 */
package app.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiDefinition;
import app.api.ServiceClient;
import app.locationclient.LocationClientBuilder;
import app.support.ObjectPair;
import app.tasks.TaskCompleter;

/**
 * Binds the location service, builds the API's client on connection and runs the calls sent to it
 * in order on the main looper; calls sent before the connection wait for it.
 */
public final class ConnectionManager implements ServiceConnection {
    public ServiceClient client;
    // ListenerKey to ListenerRegistration
    public final Map listeners = new HashMap();
    private final LocationClientBuilder builder;
    /**
     * Keyed by send index. SparseArray keeps its keys sorted, so pending calls are re-posted in
     * the order they were sent.
     */
    private final SparseArray<RemoteCall> calls = new SparseArray<>();
    // second: completer to flag, for calls whose task has not completed yet
    private final ObjectPair running = new ObjectPair(0, this, new HashMap());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int sent;

    public ConnectionManager(Context context, ApiDefinition api) {
        builder = api.builder;
        Intent intent = new Intent("com.google.android.location.internal.GoogleLocationManagerService.START");
        context.bindService(intent.setPackage("com.google.android.gms"), this, Context.BIND_AUTO_CREATE);
    }

    public synchronized void send(RemoteCall call) {
        calls.put(sent, call);
        // The post captures the index before it increments: the first call is 0, the next is 1.
        handler.post(new DispatchRunnable(this, sent++));
    }

    // Runs the call sent under index, once connected.
    public synchronized void dispatch(int index) {
        RemoteCall call = calls.get(index);
        // A call waits while there is no client. A null call means an earlier post already ran it,
        // so duplicate posts from send and onServiceConnected still run it only once.
        if (client == null || call == null) {
            return;
        }
        calls.remove(index);
        // Tracked before execute, so a disconnect during the call can still fail its task.
        call.trackCompletion(running, true);
        try {
            call.execute(this);
        } catch (DeadObjectException e) {
            // A dead binder is handled like a disconnect: the client is dropped and running tasks
            // fail.
            onServiceDisconnected(null);
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        client = builder.build(binder);
        for (int i = 0; i < calls.size(); i++) {
            handler.post(new DispatchRunnable(this, calls.keyAt(i)));
        }
    }

    // Calls still running fail with the dead-client status.
    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        client = null;
        // Iterates over a copy of the keys, because completing a task can remove its completer
        // from the map. trySetException leaves tasks that have already completed unchanged.
        for (Object source : ((Map) running.second).keySet().toArray()) {
            ((TaskCompleter) source).task.trySetException(new ApiException(Status.RESULT_DEAD_CLIENT));
        }
    }
}
