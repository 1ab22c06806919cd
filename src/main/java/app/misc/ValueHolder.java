/*
 * Holds two values with a kind and a flag. As a RemoteCall, it asks the location client for the
 * current location.
 */
package app.misc;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.location.CurrentLocationRequest;

import app.locationclient.LocationServiceClient;
import app.tasks.TaskCompleter;

/**
 * Two values read by role. Kind 10: the remote call asking the location client for the current
 * location (first: the request, second: the cancellation token). From (Context, Object): the
 * context and prompt configuration a biometric failure is reported with.
 */
public final class ValueHolder implements RemoteCall {
    public final Object first;
    public final Object second;
    public final int kind;
    public final boolean flag;

    public ValueHolder(Object first, Object second, int kind, boolean flag) {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    public ValueHolder(Context context, Object config) {
        // Sets kind to 0 and flag to false.
        this(context, config, 0, false);
    }

    /**
     * Whatever kind holds, casts client to LocationServiceClient and completer to TaskCompleter,
     * and passes first as the CurrentLocationRequest. An argument of another type fails with
     * ClassCastException.
     */
    @Override
    public void accept(Object client, Object completer) throws RemoteException {
        ((LocationServiceClient) client).getCurrentLocation((CurrentLocationRequest) first, (TaskCompleter) completer);
    }
}
