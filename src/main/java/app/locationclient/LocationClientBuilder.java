/*
 * Turns a connected service binder into a ServiceClient, wrapping the binder in a
 * LocationManagerProxy first.
 */
package app.locationclient;

import android.os.IBinder;

import app.api.ServiceClient;

/**
 * Builds the client of a bound location service: kind 0 the recognition client, 1 the location client.
 */
public final class LocationClientBuilder {
    public final int kind;

    public LocationClientBuilder(int kind) {
        this.kind = kind;
    }

    public ServiceClient build(IBinder binder) {
        LocationManagerProxy proxy = new LocationManagerProxy(binder);
        // Any kind other than 0, not only 1, builds a LocationServiceClient.
        return kind == 0 ? new RecognitionServiceClient(proxy) : new LocationServiceClient(proxy);
    }
}
