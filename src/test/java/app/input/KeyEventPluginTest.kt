/*
 * Exercises the requirements channel of a launched MainActivity and KeyEventPlugin's reply and
 * value forwarding. Permissions and battery state are changed on Robolectric's shadows between
 * calls, so each answer shows which input drives which flag.
 */
package app.input

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.os.PowerManager
import app.tracking.ValueReceiver
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.traccar.client.MainActivity

@RunWith(RobolectricTestRunner::class)
class KeyEventPluginTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun ask(method: String) = activity.flutterEngine.dartExecutor.invokeMethod(MainActivity.CHANNEL, method, null)

    @Test
    fun startRegistersHandlerAndStartsEngine() {
        // With nothing granted both flags are false; setup also launched the session start, which
        // finds no config.
        assertEquals(mapOf("locationReady" to false, "batteryReady" to false), ask("getRequirements"))
        val log = File(activity.filesDir, "app.log")
        // Polls up to 100 times at 20 ms, about 2 s, because the log line is written from a
        // coroutine.
        repeat(100) { if (!log.readText().contains("No stored config")) Thread.sleep(20) }
        assertTrue(log.readText().contains("No stored config"))
    }

    @Test
    fun requirementsFollowPermissionsAndBattery() {
        // Granting both fine and background location turns locationReady true.
        shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        assertEquals(mapOf("locationReady" to true, "batteryReady" to false), ask("getRequirements"))
        shadowOf(activity.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(activity.packageName, true)
        assertEquals(mapOf("locationReady" to true, "batteryReady" to true), ask("getRequirements"))
        assertThrows(UnsupportedOperationException::class.java) { ask("getLocation") }
    }

    @Test
    fun replyPassesHandledFlag() {
        val got = mutableListOf<Boolean>()
        val plugin = KeyEventPlugin(0, KeyEventPlugin(0, KeyEventChannel.EventResponseHandler { got += it }))
        // A null reply or one without handled passes false.
        listOf(JSONObject("""{"handled":true}"""), null, JSONObject("{}")).forEach(plugin::reply)
        assertEquals(listOf(true, false, false), got)
    }

    @Test
    fun valueForwardingByKind() {
        val got = mutableListOf<Any?>()
        (0..3).forEach { kind ->
            val target: Any = if (kind >= 2) ValueSink { got += "g$kind:$it" } else ValueReceiver { got += "k$kind:$it" }
            // Kinds 0 and 1 forward to a ValueReceiver, kinds 2 and 3 to a ValueSink.
            KeyEventPlugin(kind, target).accept(kind * 10)
        }
        assertEquals(listOf("k0:0", "k1:10", "g2:20", "g3:30"), got)
    }
}
