/*
 * Receives a status from the service over binder and passes it to onStatus, after BinderStub has
 * checked the interface token.
 */
package app.common;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import app.binder.BinderStub;
import app.locationclient.ParcelUtil;

/**
 * Local end of IStatusCallback: code 1 carries a Status.
 */
public abstract class StatusCallbackStub extends BinderStub implements StatusCallback {
    public StatusCallbackStub() {
        super("com.google.android.gms.common.api.internal.IStatusCallback", 2);
    }

    @Override
    public final boolean dispatch(Parcel data, int code) {
        if (code != 1) {
            return false;
        }
        Status status = (Status) ParcelUtil.readParcelable(data, Status.CREATOR);
        // Unread bytes left after the Status throw BadParcelableException before onStatus runs.
        ParcelUtil.ensureConsumed(data);
        onStatus(status);
        return true;
    }
}
