// Stand-in for the remote location-services process (a separate services app on a phone) that
// ConnectionManager binds: takes the IGoogleLocationManagerService transactions this client sends
// and answers through the callback binders it is handed, from the platform LocationManager.
package app.locationclient;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.Priority;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.binder.ServiceProxy;

public final class LocationServiceHost extends Binder {
    private final LocationManager locations;
    // Location listeners registered, with the platform request serving each.
    private final Map<IBinder, CancellationSignal> listeners = new HashMap<>();

    public LocationServiceHost(Context context) {
        locations = context.getSystemService(LocationManager.class);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        switch (code) {
            case 6: // activity updates sent to a PendingIntent, served as platform updates
                locations.removeUpdates((PendingIntent) ParcelUtil.readParcelable(data, PendingIntent.CREATOR));
                break;
            case 73:
                locations.removeUpdates((PendingIntent) ParcelUtil.readParcelable(data, PendingIntent.CREATOR));
                send(data.readStrongBinder(), "com.google.android.gms.common.api.internal.IStatusCallback", 1, null, new Status(0));
                break;
            case 74:
            case 98: { // geofences sent to a PendingIntent; they need location turned on
                PendingIntent intent = removalIntent(data);
                locations.removeUpdates(intent);
                int status = locations.isLocationEnabled() ? 0 : GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE;
                if (code == 98) {
                    send(data.readStrongBinder(), "com.google.android.gms.common.api.internal.IStatusCallback", 1, null, new Status(status));
                } else {
                    send(data.readStrongBinder(), "com.google.android.gms.location.internal.IGeofencerCallbacks", 3, status, intent);
                }
                break;
            }
            case LocationServiceClient.REQUEST_LOCATION: {
                CurrentLocationRequest request = (CurrentLocationRequest) ParcelUtil.readParcelable(data, CurrentLocationRequest.CREATOR);
                IBinder listener = data.readStrongBinder();
                CancellationSignal signal = new CancellationSignal();
                listeners.put(listener, signal);
                // Only high-accuracy requests use GPS in this stub, and every other priority uses
                // the network provider alone, unlike Play services' fused provider, which combines
                // location sources itself.
                String provider = request.getPriority() == Priority.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                locations.getCurrentLocation(provider, signal, Runnable::run, (Location location) ->
                        send(listener, "com.google.android.gms.location.ILocationCallback", 1, null,
                                LocationResult.create(location == null ? Collections.emptyList() : Collections.singletonList(location))));
                break;
            }
            case LocationServiceClient.REMOVE_LOCATION: {
                CancellationSignal signal = listeners.remove(data.readStrongBinder());
                if (signal != null) {
                    signal.cancel();
                }
                new FusedLocationProxy(data.readStrongBinder(), "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 2)
                        .onStatusResult(new LocationStatusResult(new Status(signal != null ? 0 : CommonStatusCodes.ERROR)));
                break;
            }
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    // The PendingIntent (field 2) of a RemovalRequest.
    private static PendingIntent removalIntent(Parcel data) {
        PendingIntent intent = null;
        if (data.readInt() != 0) {
            int end = SafeParcelReader.validateObjectHeader(data);
            while (data.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(data);
                if (SafeParcelReader.getFieldId(header) == 2) {
                    intent = SafeParcelReader.createParcelable(data, header, PendingIntent.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(data, header);
                }
            }
        }
        return intent;
    }

    // Calls code on a client callback with an optional leading int and one parcelable.
    private static void send(IBinder callback, String descriptor, int code, Integer status, Parcelable value) {
        ServiceProxy proxy = new ServiceProxy(callback, descriptor, 2);
        Parcel parcel = proxy.obtainData();
        if (status != null) {
            parcel.writeInt(status);
        }
        ParcelUtil.writeParcelable(parcel, value);
        try {
            proxy.transact(parcel, code);
        } catch (RemoteException e) {
            // The client is gone.
        }
    }
}
