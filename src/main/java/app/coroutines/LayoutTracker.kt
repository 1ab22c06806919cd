/*
 * Bridges a callback-based layout backend to a channel. The listener forwards each reported
 * layout, and the removal unregisters that listener from the tracker's backend.
 */
package app.coroutines

import androidx.core.util.Consumer
import kotlinx.coroutines.channels.ProducerScope
import layout.LayoutBackend

/** Tracks window layouts reported by [backend] (ResumableTask mode 0). */
class LayoutTracker(val backend: LayoutBackend)

/** Kind 0: sends each reported layout to [scope]. */
class LayoutListener(kind: Int, private val scope: ProducerScope<Any?>) : Consumer<Any?> {
    override fun accept(value: Any?) {
        // trySend never suspends the backend's callback, so a value the channel cannot take right
        // now is dropped.
        scope.trySend(value)
    }
}

/** Kind 0: unregisters [listener] from the tracker's backend. */
class ListenerRemoval(kind: Int, private val tracker: LayoutTracker, private val listener: LayoutListener) : () -> Unit {
    override fun invoke() = tracker.backend.unregisterLayoutChangeCallback(listener)
}
