package app.locationclient;

import android.os.IBinder;

import app.binder.ServiceProxy;

/**
 * Proxy for the location manager service, which every LocationServiceCall transaction goes
 * through.
 */
public final class LocationManagerProxy extends ServiceProxy {
    public LocationManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService", 2);
    }
}
