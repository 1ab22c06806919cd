/*
 * Binder stub that turns a service reply into the outcome of a TaskCompleter. A callbackType of 1
 * registers under the location status callback descriptor, and any other value registers under the
 * geofencer callbacks descriptor. In dispatch, type 0 accepts transaction codes 1 to 3, each
 * carrying an int status code. Every other type accepts only code 1, which carries a Status and a
 * Location. Unrecognised codes make dispatch return false.
 */
package app.locationclient;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.binder.BinderStub;
import app.results.StatusResults;
import app.tasks.TaskCompleter;

public final class LocationStatusCallbackStub extends BinderStub {
    /**
     * Chooses both the descriptor in the constructor and the branch taken in dispatch.
     */
    public final int callbackType;
    public final TaskCompleter callback;

    public LocationStatusCallbackStub(int callbackType, TaskCompleter taskSource) {
        super(
                callbackType != 1 ? "com.google.android.gms.location.internal.IGeofencerCallbacks" : "com.google.android.gms.location.internal.ILocationStatusCallback",
                2);
        this.callbackType = callbackType;
        this.callback = taskSource;
    }

    @Override
    public final boolean dispatch(Parcel parcel, int code) {
        switch (callbackType) {
            case 0: {
                // Status codes other than 0 and 1000..1005 are reported as ERROR (13)
                int fallbackCode = CommonStatusCodes.ERROR;
                TaskCompleter taskSource = callback;
                boolean handled = true;
                if (code == 1) {
                    int statusCode = parcel.readInt();
                    // The string array here, and the PendingIntent for code 3, are read and
                    // discarded. This keeps the parcel read in the order it was written before
                    // ensureConsumed.
                    parcel.createStringArray();
                    ParcelUtil.ensureConsumed(parcel);
                    // For example, 1003 is kept as it is, while 7 or 1006 is replaced by ERROR.
                    boolean known = (statusCode == 0) || ((statusCode >= 1000) && (statusCode < 1006));
                    // The task is settled with a null result value, because these replies carry
                    // only a status.
                    StatusResults.setResultOrException(new Status(known ? statusCode : fallbackCode), null, taskSource);
                } else if (code == 2) {
                    int statusCode = parcel.readInt();
                    parcel.createStringArray();
                    ParcelUtil.ensureConsumed(parcel);
                    boolean known = (statusCode == 0) || ((statusCode >= 1000) && (statusCode < 1006));
                    StatusResults.setResultOrException(new Status(known ? statusCode : fallbackCode), null, taskSource);
                } else if (code == 3) {
                    int statusCode = parcel.readInt();
                    PendingIntent intent = (PendingIntent) ParcelUtil.readParcelable(parcel, PendingIntent.CREATOR);
                    ParcelUtil.ensureConsumed(parcel);
                    boolean known = (statusCode == 0) || ((statusCode >= 1000) && (statusCode < 1006));
                    StatusResults.setResultOrException(new Status(known ? statusCode : fallbackCode), null, taskSource);
                } else {
                    handled = false;
                }

                return handled;
            }
            default: {
                TaskCompleter taskSource = callback;
                if (code == 1) {
                    Status status = (Status) ParcelUtil.readParcelable(parcel, Status.CREATOR);
                    Location location = (Location) ParcelUtil.readParcelable(parcel, Location.CREATOR);
                    ParcelUtil.ensureConsumed(parcel);
                    // The Status and the Location are handed together to StatusResults, which
                    // settles the task from them.
                    StatusResults.setResultOrException(status, location, taskSource);
                    return true;
                }
                return false;
            }
        }
    }
}
