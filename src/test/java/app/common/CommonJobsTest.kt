/*
 * Checks listener keys and holders, the executors that post onto a looper, the JSON path printer
 * and the lifecycle fragment's forwarding. Robolectric's main looper runs posted tasks only when
 * the test idles it, which shows that the executors defer their work.
 */
package app.common

import android.app.Activity
import android.content.*
import android.os.*
import app.json.PathMarkers.*
import app.locationclient.*
import app.tracking.LooperCallback
import app.tasks.TaskCompleter
import java.util.concurrent.*
import kotlinx.serialization.builtins.*
import kotlinx.serialization.descriptors.*
import kotlinx.serialization.json.Json
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonJobsTest {
    private val main = Looper.getMainLooper()

    @Test fun listenerKeyHolderAndExecutors() {
        val t = "t"
        // Keys compare the tag by value but the listener by identity: an equal tag in a new String
        // matches, an equal listener string in a new instance does not.
        assertEquals(ListenerKey(t, "tag"), ListenerKey(t, String("tag".toCharArray())))
        assertNotEquals(ListenerKey(t, "tag"), ListenerKey(String(t.toCharArray()), "tag"))
        // The hash follows the same split: the tag's hash plus 31 times the listener's identity
        // hash.
        assertEquals("tag".hashCode() + 31 * System.identityHashCode(t), ListenerKey(t, "tag").hashCode())
        val cb = CurrentLocationCallback(null, TaskCompleter())
        val r = ListenerHolder(cb)
        // A holder built from the callback alone runs on the direct executor under the tag
        // GetCurrentLocation.
        assertTrue(r.executor === DirectExecutor.INSTANCE && r.key == ListenerKey(cb, "GetCurrentLocation"))
        var runs = 0
        ListenerHolder(main, object : LooperCallback {}, "m").executor.execute { runs++ }
        HandlerExecutor(Handler(main), 0).execute { runs++ }
        assertEquals(0, runs)
        // Both executors only posted their tasks to the main looper; idling runs them.
        shadowOf(main).idle()
        assertEquals(2, runs)
    }

    @Test fun emptyTagsNullsAndQuitLoopersAreRefused() {
        assertThrows(IllegalArgumentException::class.java) { ListenerHolder(main, object : LooperCallback {}, "") }
        assertThrows(NullPointerException::class.java) { HandlerExecutor(Handler(main), 1).execute(null) }
        // A handler on a quit looper can no longer take posts, so the executor refuses the task.
        val quit = Handler(HandlerThread("q").apply { start() }.looper.apply { quit() })
        val e = assertThrows(RejectedExecutionException::class.java) { HandlerExecutor(quit, 1).execute { } }
        assertTrue(e.message!!.endsWith(" is shutting down"))
    }

    @Test fun pathTrackerPrintsPath() {
        val t = PathTracker(Json.configuration)
        val idx = t.indices as IntArray
        val list = ListSerializer(Int.serializer()).descriptor
        // The class node prints element 1 as items, the list node its index as [2], the string
        // node as ['key'] and the marker as [<debug info disabled>].
        arrayOf(buildClassSerialDescriptor("C") { element("id", list); element("items", list) }, list, "key", DEBUG_INFO_DISABLED, SKIP).copyInto(t.nodes as Array<Any?>)
        idx[0] = 1; idx[1] = 2; t.depth = 4
        assertEquals("$.items[2]['key'][<debug info disabled>]", t.toString())
        // An index of -1 on the list node drops its brackets from the path.
        idx[1] = -1
        assertEquals("$.items['key'][<debug info disabled>]", t.toString())
        for (i in 0..7) idx[i] = i
        t.depth = 8
        // Growing from 8 keeps the eight indices and fills the eight new slots with -1.
        t.grow()
        assertEquals((0..7).toList() + List(8) { -1 }, (t.indices as IntArray).toList())
    }

    @Test fun lifecycleFragmentForwardsEvents() {
        val ev = mutableListOf<Any?>()
        val cb = object : CancelableLifecycleCallback(null) {
            override fun onCancel(d: DialogInterface?) {}
            override fun onCreate(b: Bundle?) { ev += b?.getString("v") }
            override fun onStart() { ev += 1 }
            override fun onResume() { ev += 2 }
            override fun onSaveInstanceState(b: Bundle) = b.putString("v", "saved")
            override fun onStop() { ev += 3 }
            override fun onDestroy() { ev += 4 }
            override fun onActivityResult(q: Int, r: Int, d: Intent) { ev += q }
        }
        val ac = Robolectric.buildActivity(Activity::class.java).setup()
        val f = LifecycleFragment().apply { lifecycleCallbacks["k"] = cb }
        // Adding the fragment to a resumed activity forwards onCreate with no bundle, then onStart
        // and onResume.
        ac.get().fragmentManager.beginTransaction().add(f, "lf").commitNow()
        f.onActivityResult(7, 0, Intent())
        // The bundle is filled by onSaveInstanceState first, so the callback sees the saved value
        // at onCreate.
        f.onCreate(Bundle().also(f::onSaveInstanceState))
        // Pause is not recorded; stop and destroy add 3 and 4.
        ac.pause().stop().destroy()
        assertEquals(listOf(null, 1, 2, 7, "saved", 3, 4), ev)
    }
}
