/*
 * Base for clients of a bound service. It keeps the proxy it was built with, fixed for its
 * lifetime, and a public features array that may be set after construction.
 */
package app.api;

import android.os.IInterface;

import app.feature.ApiFeature;

/**
 * A client of a bound remote service.
 */
public abstract class ServiceClient {
    public final IInterface service;
    // Features the service reported; null when it reported none.
    public ApiFeature[] features;

    protected ServiceClient(IInterface service) {
        this.service = service;
    }

    // The service proxy.
    public final IInterface getService() {
        return service;
    }

    // The service's features, or null.
    public final ApiFeature[] getFeatures() {
        return features;
    }
}
