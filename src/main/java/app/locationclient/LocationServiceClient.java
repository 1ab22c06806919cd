/*
 * Client for location requests over a binder proxy. Each request gets a LocationListenerTransport
 * stored under its listener key, so a later removal can find it and send the same binder back to
 * the service.
 */
package app.locationclient;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import app.api.ServiceClient;
import app.binder.ServiceProxy;
import app.common.ListenerHolder;
import app.common.ListenerKey;
import app.tasks.TaskCompleter;

/**
 * Client of the fused-location calls: location listeners registered with the service by key.
 */
public final class LocationServiceClient extends ServiceClient {
    // Service calls: [request, listener binder] and [listener binder, IFusedLocationProviderCallback].
    public static final int REQUEST_LOCATION = 87;
    public static final int REMOVE_LOCATION = 88;
    /**
     * Read and written only inside blocks synchronized on this map.
     */
    private final Map<ListenerKey, IBinder> transports = new HashMap<>();

    public LocationServiceClient(IInterface service) {
        super(service);
    }

    // Registers a one-shot "GetCurrentLocation" listener that settles completer.
    public void getCurrentLocation(com.google.android.gms.location.CurrentLocationRequest params, TaskCompleter completer) throws RemoteException {
        requestLocation(params, new ListenerHolder(new CurrentLocationCallback(this, completer)));
    }

    // Registers request's listener under its key and asks the service for a location for it.
    public void requestLocation(com.google.android.gms.location.CurrentLocationRequest params, ListenerHolder request) throws RemoteException {
        LocationListenerTransport transport = new LocationListenerTransport(request);
        synchronized (transports) {
            // Stored before the transaction, so the listener can be removed by key once the
            // request is sent. A request with an equal key replaces the earlier transport.
            transports.put(request.key, transport);
        }
        ServiceProxy proxy = (ServiceProxy) getService();
        Parcel parcel = proxy.obtainData();
        // Writes a 1 flag and then the params, or a 0 flag for null, before the binder.
        ParcelUtil.writeParcelable(parcel, params);
        parcel.writeStrongBinder(transport);
        // transact recycles the parcel and throws if the service reported an exception.
        proxy.transact(parcel, REQUEST_LOCATION);
    }

    // completer gets TRUE once the service removed it, FALSE for an unknown key.
    public void removeListener(ListenerKey key, boolean attached, TaskCompleter completer) {
        IBinder transport;
        synchronized (transports) {
            // Removed under the lock first, so when two removals target one key, only one finds
            // the transport.
            transport = transports.remove(key);
        }
        if (transport == null) {
            completer.setResult(Boolean.FALSE);
            return;
        }
        try {
            ServiceProxy proxy = (ServiceProxy) getService();
            Parcel parcel = proxy.obtainData();
            parcel.writeStrongBinder(transport);
            // The service's answer arrives later through this callback, which settles completer.
            parcel.writeStrongBinder(new BooleanResultCallbackStub(completer));
            proxy.transact(parcel, REMOVE_LOCATION);
        } catch (RemoteException e) {
            // A failed transaction settles the task with the exception instead of throwing to the
            // caller.
            completer.setException(e);
        }
    }
}
