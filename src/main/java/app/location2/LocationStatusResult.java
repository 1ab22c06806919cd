package app.location2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import app.parcel.ParcelableCreator;
import app.safeparcel.SafeParcelBase;
import app.writer.ParcelWriter;

/**
 * SafeParcel carrying a single Status, written as field 1.
 */
public final class LocationStatusResult extends SafeParcelBase {
    public static final Parcelable.Creator<LocationStatusResult> CREATOR = new ParcelableCreator(10);
    public final Status status;

    public LocationStatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Every field is written between beginHeader and finishHeader, which takes the position
        // beginHeader returned.
        int headerPosition = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 1, status, flags);
        ParcelWriter.finishHeader(parcel, headerPosition);
    }
}
