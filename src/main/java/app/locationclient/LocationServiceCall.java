/*
 * Remote call that sends one PendingIntent-based request to the location manager service and
 * settles the TaskCompleter passed as the completion. The opcode chooses the request. Opcodes 0
 * and 1 expect a RecognitionServiceClient target, and any other opcode expects a
 * LocationServiceClient and sends a removal request. Each branch obtains a parcel from the proxy,
 * writes the intent or request into it, and sends it with a transaction code fixed for that
 * branch.
 */
package app.locationclient;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;

import app.api.ServiceClient;
import app.binder.ServiceProxy;
import app.check.Checks;
import app.common.StatusTaskCallback;
import app.feature.ApiFeature;
import app.tasks.TaskCompleter;

public final class LocationServiceCall implements RemoteCall {
    public final int opcode;
    public final PendingIntent pendingIntent;

    public LocationServiceCall(int opcode, PendingIntent pendingIntent) {
        this.opcode = opcode;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object target, Object completion) throws RemoteException {
        TaskCompleter taskSource = (TaskCompleter) completion;
        switch (opcode) {
            case 0: {
                ServiceClient client = (RecognitionServiceClient) target;
                PendingIntent intent = pendingIntent;
                // Fails before anything is written if the intent is null.
                Checks.requireNonNull(intent);
                ServiceProxy proxy = (LocationManagerProxy) client.getService();
                Parcel parcel = proxy.obtainData();
                ParcelUtil.writeParcelable(parcel, intent);
                proxy.transact(parcel, 6);
                // The task completes with null as soon as transact returns, without waiting for
                // any reply from the service.
                taskSource.setResult(null);
                return;
            }
            case 1: {
                ServiceClient client = (RecognitionServiceClient) target;
                LocationTaskListener locationTaskListener = new LocationTaskListener(taskSource);
                // Here the service answers later through the status callback binder, which
                // forwards into the same completer through LocationTaskListener.
                StatusTaskCallback statusCallback = new StatusTaskCallback(locationTaskListener);
                ServiceProxy proxy = (LocationManagerProxy) client.getService();
                Parcel parcel = proxy.obtainData();
                ParcelUtil.writeParcelable(parcel, pendingIntent);
                parcel.writeStrongBinder(statusCallback);
                proxy.transact(parcel, 73);
                return;
            }
            default: {
                ServiceClient client = (LocationServiceClient) target;
                PendingIntent intent = pendingIntent;
                Checks.checkNotNull(intent, "PendingIntent can not be null.");
                // The removal request names only the PendingIntent; the first argument is null and
                // the third is empty.
                RemovalRequest request = new RemovalRequest(null, intent, "");
                ApiFeature[] features = client.getFeatures();
                if (features != null) {
                    ApiFeature feature = null;
                    // Stops at the first feature named geofences_with_callback.
                    for (int i = 0; i < features.length; i++) {
                        ApiFeature candidate = features[i];
                        if ("geofences_with_callback".equals(candidate.name)) {
                            feature = candidate;
                            break;
                        }
                    }

                    // Newer services report the result through a status callback
                    if (feature != null && feature.getVersion() >= 1L) {
                        ServiceProxy proxy = (LocationManagerProxy) client.getService();
                        StatusResultCallback resultCallback = new StatusResultCallback(null, taskSource);
                        Parcel parcel = proxy.obtainData();
                        ParcelUtil.writeParcelable(parcel, request);
                        parcel.writeStrongBinder(resultCallback);
                        proxy.transact(parcel, 98);
                        return;
                    }
                }
                // Fallback used when the client reports no features, lacks that feature, or
                // reports a version below 1. It sends transaction 74 with a type-0
                // LocationStatusCallbackStub, which maps the service's int status code into the
                // task.
                ServiceProxy proxy = (LocationManagerProxy) client.getService();
                LocationStatusCallbackStub locationStatusCallbackStub = new LocationStatusCallbackStub(0, taskSource);
                Parcel parcel = proxy.obtainData();
                ParcelUtil.writeParcelable(parcel, request);
                parcel.writeStrongBinder(locationStatusCallbackStub);
                proxy.transact(parcel, 74);
                return;
            }
        }
    }
}
