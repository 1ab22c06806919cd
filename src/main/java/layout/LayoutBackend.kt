/*
 * unregister takes only the callback, so the Consumer instance given to register is the handle for
 * removing it.
 */
package layout

import android.content.Context
import androidx.core.util.Consumer
import java.util.concurrent.Executor

/** The device's window layout source: reports each layout of the context's window to a callback on its executor. */
interface LayoutBackend {
    fun registerLayoutChangeCallback(context: Context, executor: Executor, callback: Consumer<Any?>)

    fun unregisterLayoutChangeCallback(callback: Consumer<Any?>)
}
