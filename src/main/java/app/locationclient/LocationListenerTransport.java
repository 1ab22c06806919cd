/*
 * Callbacks from the service for one location request arrive here on a binder thread and are
 * handed to the request's executor.
 */
package app.locationclient;

import android.os.Parcel;

import com.google.android.gms.location.LocationResult;

import app.binder.BinderStub;
import app.common.ListenerHolder;
import app.listener.BaseListener;
import app.locationapi.LocationResultCallback;

/**
 * Binder the service sends a request's location results to (code 1); each goes to the request's
 * listener on its executor, unless the listener was removed.
 */
public final class LocationListenerTransport extends BinderStub {
    public final ListenerHolder request;

    public LocationListenerTransport(ListenerHolder request) {
        super("com.google.android.gms.location.ILocationCallback", 2);
        this.request = request;
    }

    @Override
    public boolean dispatch(Parcel data, int code) {
        if (code != 1) {
            return false;
        }
        // The result may be null when the service sent the 0 flag.
        LocationResult result = (LocationResult) ParcelUtil.readParcelable(data, LocationResult.CREATOR);
        ParcelUtil.ensureConsumed(data);
        // The listener is read when the task runs, not now, so a listener removed between arrival
        // and delivery gets nothing.
        request.executor.execute(() -> {
            BaseListener listener = request.listener;
            if (listener != null) {
                ((LocationResultCallback) listener).onLocationResult(result);
            }
        });
        // Returning true lets BinderStub write the no-exception reply.
        return true;
    }
}
