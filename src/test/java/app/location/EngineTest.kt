/*
 * Exercises the location engine under Robolectric. start() seeds a SQLite file with a tracking
 * config, launches MainActivity and waits until a GPS request appears. Tests then feed simulated
 * fixes and accelerometer events, and move the main looper's clock past the stop timeout. They
 * check the shadow LocationManager and SensorManager for requests and listeners being added or
 * removed. The engine reacts asynchronously, so results are polled with await rather than read at
 * once.
 */
package app.location

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import app.db.AppDatabase
import app.db.AppDatabaseImpl
import app.tracking.AppLog
import app.tracking.AppScope
import app.tracking.LaunchHelper
import java.io.File
import java.time.Duration
import java.util.Properties
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.traccar.client.MainActivity

@RunWith(RobolectricTestRunner::class)
class EngineTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadows of the application's location and sensor services let the tests inject fixes and
     * sensors and inspect what the engine registered.
     */
    private val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    private val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms between checks, which gives
     * about five seconds of waiting. The final assertTrue fails the test if the condition never
     * held.
     */
    private fun await(what: () -> Boolean) {
        repeat(250) { if (what()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(what())
    }

    private fun start() {
        // The database file sits in filesDir and gets its schema and config before the activity
        // starts, so the config is already stored when the engine starts.
        val driver = JdbcSqliteDriver("jdbc:sqlite:" + File(app.filesDir, "app.db"), Properties())
        AppDatabase.Schema.create(driver)
        // intervalSeconds 30 and distanceMeters 10 come back as a request interval of 30000 ms and
        // a minimum distance of 10 m. stopTimeoutSeconds 60 is what later() steps past.
        AppDatabaseImpl(driver).saveConfig("""{"serverUrl":"http://127.0.0.1:5055","deviceId":"1","location":{"accuracy":"HIGH",""" +
            """"distanceMeters":10,"intervalSeconds":30,"stopDetection":true,"stopTimeoutSeconds":60,"stationaryRadiusMeters":100}}""")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // setup() returning does not mean the engine has registered yet; the first GPS request
        // marks it as running.
        await { locations.getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
    }

    // The tracker reads the clock when a fix reaches it, so each fix is given time to arrive.
    private fun fix(latitude: Double) {
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 2.0
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() // the platform drops fixes closer than the interval
        })
        // Idling delivers the simulated fix on the main looper, and the sleep gives the engine's
        // asynchronous handling time to take it in.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
    }

    /**
     * Moves the main looper's clock 61 s ahead, one second past the configured stop timeout of 60
     * s.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))

    @Test
    fun loggedMessageLandsInLogFile() {
        // Only the activity needs to start; the logged line is expected in app.log in filesDir
        // with a trailing newline.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppLog.log("hello")
        await { File(app.filesDir, "app.log").readText().contains("hello\n") }
    }

    @Test
    fun activeRequestsUpdatesWithConfigAndStopEndsThem() {
        start()
        // single() also fails the test unless exactly one GPS request exists.
        val request = locations.getLocationRequests(LocationManager.GPS_PROVIDER).single()
        assertEquals(30000L, request.intervalMillis)
        assertEquals(10f, request.minUpdateDistanceMeters)
        fix(1.0)
        later()
        fix(1.0001) // 11 m away, inside the stationary radius, after the stop timeout
        // Stopping shows as the GPS request list becoming empty, which happens asynchronously.
        await { locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty() }
    }

    @Test
    fun motionUpdatesRunWhileActiveAndStopAtStationary() {
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The accelerometer is added before start() so it is present when the engine starts, and
        // the test then waits for a listener on it.
        sensors.addSensor(accelerometer)
        start()
        await { sensors.listeners.isNotEmpty() }
        later()
        // An all-zero reading sent after the timeout is expected to end both the sensor listener
        // and the GPS request.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, FloatArray(3)).build())
        await { sensors.listeners.isEmpty() && locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty() }
    }

    @Test
    fun fixOutsideStationaryRadiusKeepsUpdates() {
        start()
        fix(1.0)
        later()
        fix(1.01) // 1.1 km away: still moving, so no stop
        // Read right after the fix with no await: the one request must still be the only one
        // registered.
        assertEquals(1, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size)
    }

    @Test
    fun launchHelperHandsTransformedValuesToSuspendingAction() {
        val got = mutableListOf<Any?>()
        val action: suspend (Any?) -> Any? = { delay(1); got += it }
        // The transform multiplies each flowed value by 10, so the action sees 10 and then 20 in
        // order. The suspend lambda is cast to Function2 because a suspend function of one
        // parameter takes its continuation as a hidden second argument.
        LaunchHelper.launch(AppScope(), flowOf(1, 2), { (it as Int) * 10 }, Unit, action as Function2<*, *, *>)
        await { got == listOf(10, 20) }
    }
}
