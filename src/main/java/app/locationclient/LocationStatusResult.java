/*
 * Parcelable carrying a single Status, written in the SafeParcel layout as field 1 between an
 * object header and its end marker.
 */
package app.locationclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.parcel.ParcelableCreator;

public final class LocationStatusResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationStatusResult> CREATOR = new ParcelableCreator(10);
    public final Status status;

    public LocationStatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Every field is written between beginObjectHeader and finishObjectHeader, which takes the
        // position beginObjectHeader returned.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // With the final argument false, a null status writes no field 1 at all rather than a null
        // marker.
        SafeParcelWriter.writeParcelable(parcel, 1, status, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
