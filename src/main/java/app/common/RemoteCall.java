/*
 * Base of the calls queued on a ConnectionManager. The manager records each call with
 * trackCompletion and then runs execute once connected. Subclasses also supply features, the
 * auto-resolve choice and two ways to fail.
 */
package app.common;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.feature.ApiFeature;
import app.support.ObjectPair;

/**
 * A call the ConnectionManager runs against its client once connected.
 */
public abstract class RemoteCall {
    public final int type;

    public RemoteCall(int type) {
        this.type = type;
    }

    public static Status statusFromException(RemoteException e) {
        // Wraps the remote failure in a REMOTE_EXCEPTION status whose message is the exception's
        // text.
        return new Status(CommonStatusCodes.REMOTE_EXCEPTION, e.toString());
    }

    public abstract boolean shouldAutoResolve(ConnectionManager manager);

    public abstract ApiFeature[] getFeatures(ConnectionManager manager);

    public abstract void failWithStatus(Status status);

    public abstract void failWithException(Exception exception);

    /**
     * A DeadObjectException escapes to the manager, which treats it as a disconnect.
     */
    public abstract void execute(ConnectionManager manager) throws DeadObjectException;

    // Records the call's completer in the map held in pair.second until its task completes.
    public abstract void trackCompletion(ObjectPair pair, boolean succeeded);
}
