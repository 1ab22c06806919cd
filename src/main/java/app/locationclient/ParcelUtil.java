/*
 * Helpers for the nullable-parcelable encoding of the service calls, plus a check that a call's
 * data was read in full.
 */
package app.locationclient;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nullable parcelables in a binder call, written as a 0/1 flag and then the value.
 */
public final class ParcelUtil {
    public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
        // Reads the flag first; any nonzero flag means a value follows.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void ensureConsumed(Parcel parcel) {
        // dataAvail counts the bytes from the read position to the end. For example, 8 unread
        // bytes throw with size 8.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
