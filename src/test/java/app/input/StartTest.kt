/*
 * Drives the app's start under Robolectric: it can grant location permissions, then builds
 * MainActivity through its whole lifecycle. After that it calls getRequirements once over
 * MainActivity.CHANNEL on the Dart executor and prints the answer.
 */
package app.input

import android.Manifest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.traccar.client.MainActivity

/** The program's start: MainActivity through its lifecycle, then the Dart side asks getRequirements once (-Dgrant grants location first). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun start() {
        // Only whether the property is present matters, not its value. The grant happens before
        // the activity is built, so the start already sees it.
        if (System.getProperty("grant") != null) {
            shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        Robolectric.buildActivity(MainActivity::class.java).use { controller ->
            val dart = controller.setup().get().flutterEngine.dartExecutor
            println("getRequirements: " + dart.invokeMethod(MainActivity.CHANNEL, "getRequirements", null))
        }
    }
}
