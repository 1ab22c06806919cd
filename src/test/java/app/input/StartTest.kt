package app.input

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.traccar.client.MainActivity

/** The program's start: MainActivity through its lifecycle, then the Dart side asks getRequirements once. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).use { controller ->
            val dart = controller.setup().get().flutterEngine.dartExecutor
            println("getRequirements: " + dart.invokeMethod(MainActivity.CHANNEL, "getRequirements", null))
        }
    }
}
