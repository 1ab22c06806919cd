/*
 * Client-side Binder proxy that forwards the two FusedLocationCallback events to the remote side.
 * Transaction 1 carries the status result parcel, and transaction 2 carries no payload.
 */
package app.locationclient;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ServiceProxy;

public final class FusedLocationProxy extends ServiceProxy implements FusedLocationCallback {
    public FusedLocationProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }

    @Override
    public final void onStatusResult(LocationStatusResult locationStatusResult) {
        Parcel data = obtainData();
        ParcelUtil.writeParcelable(data, locationStatusResult);
        try {
            transact(data, 1);
        } catch (RemoteException e) {
            // The caller is gone; nothing to report to.
        }
    }

    @Override
    public final void onFlushComplete() {
        // As in onStatusResult, a failed transaction is dropped without reporting.
        try {
            transact(obtainData(), 2);
        } catch (RemoteException e) {
        }
    }
}
