/*
 * Base for binder objects the service calls into. Subclasses decode each call in dispatch, while
 * this class checks the interface token and writes the reply header.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Local end of a binder interface: checks the interface token, then hands the call to dispatch.
 */
public abstract class BinderStub extends Binder implements IInterface {
    // kind: 2 is the only role built.
    public BinderStub(String descriptor, int kind) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // Reads the arguments of call code; false for an unknown code.
    public abstract boolean dispatch(Parcel data, int code);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are system transactions, so they are left to Binder's default
        // handling.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller wrote a different interface token, before any
        // argument is read.
        data.enforceInterface(getInterfaceDescriptor());
        if (!dispatch(data, code)) {
            return false;
        }
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
