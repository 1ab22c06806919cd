/*
 * Rebuilds parcelled objects of one of two types, chosen by the kind given at construction. Every
 * kind other than 3 reads a location status result.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.locationclient.LocationStatusResult;
import app.scrollview.ScrollViewSavedState;

/**
 * Parcelable.Creator whose type is picked by its kind: 3 the scroll view's saved state, 10 the
 * location status result read as a SafeParcel with the Status in field 1.
 */
@SuppressWarnings("rawtypes")
public final class ParcelableCreator implements Parcelable.Creator {
    private final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (kind == 3) {
            return new ScrollViewSavedState(parcel);
        }
        // validateObjectHeader returns the end position, and fields are read until that point.
        // Field 1 becomes the Status and any other field is skipped, so field order does not
        // matter. If field 1 is missing, the result wraps a null status.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) {
                status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LocationStatusResult(status);
    }

    @Override
    public Object[] newArray(int size) {
        // Typed arrays follow the same split: kind 3 against every other kind.
        return kind == 3 ? new ScrollViewSavedState[size] : new LocationStatusResult[size];
    }
}
