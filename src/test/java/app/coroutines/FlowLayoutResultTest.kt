/*
 * Checks the flow plumbing kinds, window layout tracking through a callbackFlow, and the reporting
 * of a block's result or error to a MethodChannel.Result. The layout test wraps the platform
 * backend to count removals, showing that ending collection after the first layout removes the
 * callback once.
 */
package app.coroutines

import android.app.Activity
import androidx.core.util.Consumer
import app.flow.ChannelBackedFlow
import app.flow.OperatorFlow
import app.flow.SendCollector
import app.location.LocationCoroutine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import layout.LayoutBackend
import layout.PlatformLayoutBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FlowLayoutResultTest {
    @Test
    fun collectsChannelFlowInOrder() = runBlocking {
        val out = mutableListOf<Any?>()
        // Kind 3 is expected to pass the channel flow's values to the collector in send order.
        coroutineScope { ResumableTask(FlowCollector<Any?> { out += it }, channelFlow { send(1); send(2) }, 3)(this) }
        assertEquals(listOf(1, 2), out)
    }

    @Test
    fun flowPlumbingKinds() = runBlocking {
        assertEquals(listOf(1, 2), ChannelBackedFlow<Int> { send(1); send(2) }.toList())
        assertEquals(listOf(3), OperatorFlow(flowOf(3)).toList())
        // Capacity 2 lets both forwarded values wait in the channel without a receiver.
        val channel = Channel<Any?>(2)
        // Kind 8 forwards the flow into the channel through SendCollector.
        LocationCoroutine(flowOf(4, 5), SendCollector(channel), 8)(null)
        assertEquals(listOf(4, 5), listOf(channel.receive(), channel.receive()))
        val out = mutableListOf<Any?>()
        // Kind 9 emits its single argument to the collector.
        LocationCoroutine(FlowCollector<Any?> { out += it }, 9)(6)
        assertEquals(listOf(6), out)
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    fun tracksWindowLayoutAndUnregistersOnce() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val platform = PlatformLayoutBackend()
        var removals = 0
        val backend = object : LayoutBackend by platform {
            override fun unregisterLayoutChangeCallback(callback: Consumer<Any?>) {
                removals++
                platform.unregisterLayoutChangeCallback(callback)
            }
        }
        // first() cancels the callbackFlow after one layout, which is when the tracker must
        // unregister.
        val layout = callbackFlow<Any?> { ResumableTask(LayoutTracker(backend), activity, 0)(this) }.first()
        // Only the bounds part is compared; the insets text after it is cut off.
        assertEquals("WindowMetrics( bounds=Bounds { [0,0,1080,1920] }", layout.toString().substringBefore(", windowInsets"))
        assertEquals(1, removals)
    }

    @Test
    fun reportsResultOrError() = runBlocking {
        val calls = mutableListOf<String>()
        val callback = object : MethodChannel.Result {
            override fun success(result: Any?) { calls += "ok $result" }
            override fun error(code: String, message: String?, details: Any?) { calls += "$code $message $details" }
            override fun notImplemented() {}
        }
        ResumableTask(callback) { 42 }(null)
        // An exception is reported with its simple class name as code and its message, with no
        // details.
        ResumableTask(callback) { throw IllegalStateException("bad") }(null)
        // An anonymous exception class has an empty simple name, so the code falls back to error.
        ResumableTask(callback) { throw object : Exception("x") {} }(null)
        assertEquals(listOf("ok 42", "IllegalStateException bad null", "error x null"), calls)
    }
}
