/*
 * Passes platform location callbacks into a shared flow; tryEmit returns without suspending the
 * callback.
 */
package app.tracking

import android.location.Location

/** Passes each fix on to the fixes of [updates]. */
class LocationListener(private val updates: LocationUpdates) : android.location.LocationListener {
    override fun onLocationChanged(location: Location) {
        updates.fixes.tryEmit(location)
    }
}
