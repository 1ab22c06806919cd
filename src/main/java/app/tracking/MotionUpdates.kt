/*
 * Streams accelerometer events into samples between start and stop, which register and unregister
 * this listener on the sensor manager. onSensorChanged cannot suspend, so each event goes in with
 * tryEmit.
 */
package app.tracking

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlinx.coroutines.flow.MutableSharedFlow

/** The accelerometer's samples while moving; each lets the tracker check its stop rule between fixes. */
class MotionUpdates(private val sensors: SensorManager) : SensorEventListener {
    val samples = MutableSharedFlow<SensorEvent>(extraBufferCapacity = 64)

    override fun onSensorChanged(event: SensorEvent) {
        // tryEmit returns false and the event is dropped when subscribers lag and the 64 extra
        // slots are full.
        samples.tryEmit(event)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    companion object {
        fun start(motion: MotionUpdates) {
            val sensor = motion.sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            motion.sensors.registerListener(motion, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }

        /** Stationary or off, the samples stop alike. */
        fun stop(motion: MotionUpdates, stationary: Boolean) {
            // Removes this listener from every sensor it is registered for.
            motion.sensors.unregisterListener(motion)
        }
    }
}
