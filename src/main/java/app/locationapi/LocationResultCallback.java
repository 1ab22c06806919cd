/*
 * Listener base whose subclasses receive the location results that LocationListenerTransport
 * delivers.
 */
package app.locationapi;

import com.google.android.gms.location.LocationResult;

import app.listener.BaseListener;

public abstract class LocationResultCallback implements BaseListener {
    public abstract void onLocationResult(LocationResult result);
}
