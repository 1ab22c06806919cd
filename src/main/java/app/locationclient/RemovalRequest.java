/*
 * Writes a geofence removal request into a Parcel as a SafeParcel, with ids, pendingIntent and tag
 * in fields 1 to 3.
 */
package app.locationclient;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/**
 * Asks the service to remove geofences: those with the given ids, or those sent to pendingIntent.
 */
public final class RemovalRequest extends AbstractSafeParcelable {
    public final List<String> ids;
    public final PendingIntent pendingIntent;
    public final String tag;

    public RemovalRequest(List<String> ids, PendingIntent pendingIntent, String tag) {
        this.ids = ids;
        this.pendingIntent = pendingIntent;
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The header reserves a length slot that finishObjectHeader fills in, so a reader can skip
        // the whole object. With the last argument false, a null value writes no field at all, and
        // the reader finds that field id absent.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeStringList(parcel, 1, ids, false);
        SafeParcelWriter.writeParcelable(parcel, 2, pendingIntent, flags, false);
        SafeParcelWriter.writeString(parcel, 3, tag, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
