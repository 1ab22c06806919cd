/*
 * Caller-side helper for a remote binder. obtainData starts a parcel with the interface token, and
 * transact sends that parcel and then releases both parcels.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote end of a binder interface: writes the interface token, transacts, reads the exception.
 */
public class ServiceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    // kind: 2 is the only role built.
    public ServiceProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    // Sends data as call code, then recycles it.
    public final void transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a blocking two-way call, so there is a reply to read.
            remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels are recycled even when the call fails, so callers must not touch data
            // after transact.
            reply.recycle();
            data.recycle();
        }
    }
}
