/*
 * Builds a session's parts from one Context: the location and sensor managers feed LocationUpdates
 * and MotionUpdates, whose flows become the two detectors in that order; the tracker consumes
 * them, and state starts Off until runSession changes it.
 */
package app.tracking

import android.content.Context
import android.hardware.SensorManager
import android.location.LocationManager
import kotlinx.coroutines.flow.MutableStateFlow

/** One tracking run with [settings]: the platform updates, their detectors, the tracker and its motion state. */
class TrackingSession(context: Context, settings: LocationConfig) {
    val updates = LocationUpdates(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager, settings)
    val motion = MotionUpdates(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    val tracker = MotionTracker(settings)
    val detectors = listOf(Result(updates.fixes), Result(motion.samples))
    val state: MutableStateFlow<Any?> = MutableStateFlow(MotionState.Off)
}
