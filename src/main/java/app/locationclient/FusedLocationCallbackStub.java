/*
 * Decodes incoming binder transactions for the fused location provider callback and routes them to
 * the abstract onStatusResult and onFlushComplete, which each subclass implements to settle its
 * own task.
 */
package app.locationclient;

import android.os.Parcel;

import app.binder.BinderStub;

public abstract class FusedLocationCallbackStub extends BinderStub implements FusedLocationCallback {
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback", 2);
    }

    @Override
    public final boolean dispatch(Parcel parcel, int code) {
        LocationStatusResult result;
        switch (code) {
            case 1: {
                result = (LocationStatusResult) ParcelUtil.readParcelable(parcel, LocationStatusResult.CREATOR);
                // The reply is read in full before the callback runs, so the subclass sees a
                // finished parcel.
                ParcelUtil.ensureConsumed(parcel);
                onStatusResult(result);
                return true;
            }
            case 2: {
                onFlushComplete();
                return true;
            }
        }
        // Any other code returns false, reporting the transaction as unhandled.
        return false;
    }
}
