/*
 * Every detector value goes through update: a location far enough from the anchor moves it and
 * emits Active, while any other value, sensor samples included, only checks the stop timeout.
 */
package app.tracking

import android.location.Location
import android.os.SystemClock
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Turns the detectors' values into motion states by the stop rules of [settings]: a fix outside the
 * stationary radius of the last anchor means Active; with stop detection on, no such fix for the stop
 * timeout means Stationary.
 */
class MotionTracker(private val settings: LocationConfig) {
    val states = MutableSharedFlow<MotionState>(extraBufferCapacity = 64)
    private var anchor: Location? = null
    /**
     * Starts at construction, so the timeout can run out before any location arrives.
     */
    private var movedAt = SystemClock.elapsedRealtime()

    suspend fun update(value: Any?) {
        val now = SystemClock.elapsedRealtime()
        val last = anchor
        // The first location always becomes the anchor; one exactly at the radius does not count
        // as moved.
        if (value is Location && (last == null || last.distanceTo(value) > settings.stationaryRadiusMeters)) {
            anchor = value
            movedAt = now
            states.emit(MotionState.Active)
        } else if (settings.stopDetection && now - movedAt >= settings.stopTimeoutSeconds * 1000L) {
            // Example: a 300 s timeout is 300000 ms; movedAt is left as it is, so each later
            // non-moving value emits Stationary again.
            states.emit(MotionState.Stationary)
        }
    }
}
