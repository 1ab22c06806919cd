/*
 * Passes the bound activity-recognition service interface to ServiceClient and adds no behaviour
 * of its own.
 */
package app.locationclient;

import android.os.IInterface;

import app.api.ServiceClient;

/**
 * Client of the activity-recognition calls.
 */
public final class RecognitionServiceClient extends ServiceClient {
    public RecognitionServiceClient(IInterface service) {
        super(service);
    }
}
