// Stand-in for the device's window layout backend (device-only, internal to the window library): reports the
// activity's current window bounds and insets from the platform at registration and after each configuration change.
package layout

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import androidx.core.util.Consumer
import androidx.core.view.WindowInsetsCompat
import app.coroutines.WindowMetricsData
import geometry.WindowBounds
import java.util.concurrent.Executor

class PlatformLayoutBackend : LayoutBackend {
    private val watchers = HashMap<Consumer<Any?>, Pair<Context, ComponentCallbacks>>()

    override fun registerLayoutChangeCallback(context: Context, executor: Executor, callback: Consumer<Any?>) {
        val activity = context as Activity
        val report = { executor.execute { callback.accept(metrics(activity)) } }
        val watcher = object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) = report()

            @Deprecated("Deprecated in Java")
            override fun onLowMemory() {}
        }
        activity.registerComponentCallbacks(watcher)
        watchers[callback] = activity to watcher
        report()
    }

    override fun unregisterLayoutChangeCallback(callback: Consumer<Any?>) {
        watchers.remove(callback)?.let { (context, watcher) -> context.unregisterComponentCallbacks(watcher) }
    }

    private fun metrics(activity: Activity): WindowMetricsData {
        val metrics = activity.windowManager.currentWindowMetrics
        val b = metrics.bounds
        return WindowMetricsData(WindowBounds(b.left, b.top, b.right, b.bottom), WindowInsetsCompat.toWindowInsetsCompat(metrics.windowInsets))
    }
}
