/*
 * Holds one session's platform location request: the manager, the active listener and a flow of
 * fixes.
 */
package app.tracking

import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.flow.MutableSharedFlow

/** Platform location updates of one session, requested with [settings]; the fixes come out of [fixes]. */
class LocationUpdates(val manager: LocationManager, val settings: LocationConfig) {
    /** Set while updates are requested. */
    var listener: LocationListener? = null
    /**
     * There is no replay, so a collector receives only fixes emitted after it starts; 64 extra
     * slots absorb bursts before tryEmit reports failure.
     */
    val fixes = MutableSharedFlow<Location>(extraBufferCapacity = 64)

    /** GPS for HIGH accuracy, the network provider otherwise. */
    fun provider(accuracy: Accuracy): String =
        if (accuracy == Accuracy.HIGH) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER

    companion object {
        /** Removes the requested updates, if any; [stationary] tells a pause at a stop from tracking off. */
        fun stop(updates: LocationUpdates, stationary: Boolean) {
            // Returns early when nothing is requested, so a second stop neither calls the manager
            // nor logs.
            val listener = updates.listener ?: return
            updates.manager.removeUpdates(listener)
            updates.listener = null
            AppLog.log(if (stationary) "Location updates paused" else "Location updates stopped")
        }
    }
}
