/*
 * Tests LocationApiClient against a LocationServiceHost bound as the service it connects to. It
 * covers current-location requests and cancellation tokens, listener registration and removal, and
 * removal by PendingIntent. It also checks how call failures map to exceptions, and how binder
 * callbacks settle TaskCompleter tasks. Most client calls complete on the main looper, so tests
 * idle it before reading task results. Callbacks are driven both through the proxy classes and
 * through raw Parcel transactions written field by field.
 */
package app.locationclient

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import app.api.ApiDefinition
import app.binder.ServiceProxy
import app.calls.ApiCallBuilder
import app.calls.CallSpec
import app.client.ApiOptions
import app.client.ClientSettings
import app.common.ListenerRegistration
import app.common.ListenerRegistrationCall
import app.common.PathTracker
import app.common.StatusTaskCallback
import app.feature.ApiFeature
import app.misc.SharedHolder
import app.support.ObjectPair
import app.tasks.CompletionSource
import app.tasks.PendingTask
import app.tasks.QueuedListener
import app.tasks.TaskCompleteListener
import app.tasks.TaskCompleter
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.location.CurrentLocationRequest as Params
import com.google.android.gms.location.Priority
import app.common.ListenerHolder
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locations = app.getSystemService(LocationManager::class.java)
    /**
     * One high-accuracy request shared by every current-location call in these tests.
     */
    private val params = Params.Builder().setPriority(Priority.PRIORITY_HIGH_ACCURACY).build()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun connect(api: ApiDefinition = LocationApiClient.LOCATION_API): LocationApiClient {
        // Makes bindService for this component hand back the host, then builds the client. It
        // idles so the binding completes before any call is made.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("services", "location"), LocationServiceHost(app))
        return LocationApiClient(app, api, ApiOptions(), ClientSettings()).also { idle() }
    }

    @Test
    fun currentLocationComesFromThePlatform() {
        // The fix is stamped with the current elapsed time and simulated before connecting, so the
        // platform already holds it when the client asks.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() }
        shadowOf(locations).simulateLocation(fix)
        val api = connect()
        // A SharedHolder wrapping an unfinished PendingTask serves as the cancellation token.
        val token = SharedHolder(0, PendingTask())
        val plain = api.getCurrentLocation(params, null)
        // The same request is made with and without the token; after one idle both must carry the
        // simulated latitude 52.5.
        val tied = api.getCurrentLocation(params, token)
        idle()
        assertEquals(52.5, (plain.result as Location).latitude, 0.0)
        assertEquals(52.5, (tied.result as Location).latitude, 0.0)
        (token.value as PendingTask).trySetCanceled()
        // Once the token's task is canceled, a new request tied to it is refused with
        // IllegalArgumentException instead of returning a task.
        assertThrows(IllegalArgumentException::class.java) { api.getCurrentLocation(params, token) }
    }

    @Test
    fun tokenCancelsWhileWaitingAndNoFixGivesNull() {
        val api = connect()
        val token = SharedHolder(0, PendingTask())
        val tied = api.getCurrentLocation(params, token)
        val plain = api.getCurrentLocation(params, null)
        // No fix was simulated here, so both requests are still waiting when the token is
        // canceled, and only the tied one ends canceled.
        idle()
        (token.value as PendingTask).trySetCanceled()
        assertTrue(tied.canceled)
        // Advancing 30 s lets the untied request run out its wait. It then succeeds with a null
        // location instead of failing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(plain.isSuccessful)
        assertNull(plain.result)
    }

    @Test
    fun removalByPendingIntentCompletesFromTheService() {
        val intent = PendingIntent.getBroadcast(app, 0, Intent("fences"), PendingIntent.FLAG_IMMUTABLE)
        val host = LocationServiceHost(app)
        val recognition = LocationClientBuilder(0).build(host)
        val location = LocationClientBuilder(1).build(host)
        // Runs a LocationServiceCall for the given op against a client with a fresh completer and
        // returns its task. The assertions read these tasks without idling, so each one must
        // already be settled when the call returns.
        fun remove(op: Int, client: Any) = TaskCompleter().also { LocationServiceCall(op, intent).accept(client, it) }.task
        // One pass with no advertised features and one with geofences_with_callback; both must
        // give the same outcomes.
        for (features in listOf(null, arrayOf(ApiFeature("geofences_with_callback", 1)))) {
            location.features = features
            shadowOf(locations).setLocationEnabled(true)
            assertTrue(remove(0, recognition).isSuccessful && remove(1, recognition).isSuccessful && remove(2, location).isSuccessful)
            shadowOf(locations).setLocationEnabled(false)
            // With location turned off, op 3 on the second client fails with status 1000; the
            // other removals were checked with location on.
            assertEquals(1000, (remove(3, location).exception as ApiException).statusCode)
        }
    }

    /**
     * Builds a listener registration by hand. The register half asks the service client for
     * location updates. The unregister half is a SavedStateController owned by the request holder
     * and pointing back at the client. After sending it and idling, the manager's listener map
     * must hold the registration under the holder's key. The holder and the remover are returned
     * for later steps.
     */
    private fun register(api: LocationApiClient): Pair<ListenerHolder, SavedStateController> {
        val request = ListenerHolder(CurrentLocationCallback(api.manager.client as LocationServiceClient, TaskCompleter()))
        val remover = SavedStateController().apply { owner = request; registry = api }
        // The completer is set right after requestLocation, so registration succeeds without
        // waiting for any fix.
        val action = RemoteCall<Any, Any> { client, done -> (client as LocationServiceClient).requestLocation(params, request); (done as TaskCompleter).setResult(null) }
        val registration = ListenerRegistration(ObjectPair(0, request, PathTracker().apply { configuration = action }), ObjectPair(0, PathTracker().apply { nodes = remover }, null))
        api.manager.send(ListenerRegistrationCall(registration, CompletionSource()))
        idle()
        assertSame(registration, api.manager.listeners[request.key])
        return request to remover
    }

    @Test
    fun unregisterRemovesOnceThenAnswersFalse() {
        val api = connect()
        val key = register(api).first.key
        // Both unregisters for the same key are queued before idling. The first removes the
        // listener and answers true; the second finds nothing and answers false.
        val removed = api.unregisterListener(key, 2441)
        val again = api.unregisterListener(key, 2441)
        idle()
        assertEquals(true, removed.result)
        assertEquals(false, again.result)
        assertTrue(api.manager.listeners.isEmpty())
    }

    @Test
    fun removerClearsPendingAndSwapsRequests() {
        val api = connect()
        val (request, remover) = register(api)
        // clearPending must empty the manager's listeners and null the holder's key.
        remover.clearPending()
        idle()
        assertTrue(api.manager.listeners.isEmpty())
        assertNull(request.key)
        // Run as a call after clearing, the remover completes with false because nothing is left
        // to remove.
        assertEquals(false, TaskCompleter().also { remover.accept(api.manager.client, it) }.task.result)
        val (next, _) = register(api)
        // setState swaps in the new holder. Setting the same holder again keeps it, and its key
        // stays set.
        remover.setState(next)
        assertSame(next, remover.state)
        remover.setState(next)
        assertNotNull(next.key)
    }

    @Test
    fun callFailuresMapToStatusExceptions() {
        val api = connect()
        // The innermost CallSpec holds a RemoteCall that throws the given exception; doCall puts
        // that failure on the returned task instead of throwing.
        fun fail(e: Exception) = api.doCall(0, CallSpec(null, false, CallSpec(RemoteCall<Any, Any> { _, _ -> throw e }, false, null)))
        val remote = fail(RemoteException("gone"))
        val runtime = fail(IllegalStateException("bad"))
        idle()
        // A RemoteException becomes an ApiException with REMOTE_EXCEPTION status, while other
        // exceptions reach the task unchanged.
        assertEquals(CommonStatusCodes.REMOTE_EXCEPTION, (remote.exception as ApiException).statusCode)
        assertTrue(runtime.exception is IllegalStateException)
        // doCall with 2 and an empty built call is refused at once with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { api.doCall(2, ApiCallBuilder.create().build()) }
    }

    @Test
    fun fusedCallbacksSettleThroughTheProxy() {
        // Wraps a stub in the proxy so each call travels as a binder transaction under the given
        // interface descriptor.
        fun proxy(stub: IBinder) = FusedLocationProxy(stub, "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 2)
        val ok = TaskCompleter()
        val failed = TaskCompleter()
        val updates = TaskCompleter()
        var flushed = false
        // Status 0 completes the boolean callback with true. Status 8 fails it with an
        // ApiException carrying 8.
        proxy(BooleanResultCallbackStub(ok)).onStatusResult(LocationStatusResult(Status(0)))
        proxy(BooleanResultCallbackStub(failed)).onStatusResult(LocationStatusResult(Status(8)))
        val stub = LocationCallbackStub(updates) { flushed = true }
        // The same stub first gets a successful status, which completes the updates task, and then
        // onFlushComplete, which runs its flush lambda.
        proxy(stub).onStatusResult(LocationStatusResult(Status(0)))
        proxy(stub).onFlushComplete()
        assertEquals(true, ok.task.result)
        assertEquals(8, (failed.task.exception as ApiException).statusCode)
        assertTrue(updates.task.isSuccessful && flushed)
    }

    @Test
    fun statusCallbacksSettleFromTransactions() {
        // Writes arguments into a data parcel obtained from the proxy and transacts with the given
        // code, so the stub reads exactly what the lambda wrote, in that order.
        fun call(stub: IBinder, descriptor: String, code: Int, write: Parcel.() -> Unit) =
            ServiceProxy(stub, descriptor, 2).run { transact(obtainData().apply(write), code) }
        fun geofence(code: Int, status: Int) = TaskCompleter().also { c ->
            call(LocationStatusCallbackStub(0, c), "com.google.android.gms.location.internal.IGeofencerCallbacks", code) {
                writeInt(status)
                // Code 3 expects the status followed by an int; the other codes expect the status
                // followed by a one-element string array.
                if (code == 3) writeInt(0) else writeStringArray(arrayOf("fence"))
            }
        }.task
        // Status 0 succeeds, code 2 with status 1003 fails carrying 1003, and code 3 fails with 13
        // even though 7 was written.
        assertTrue(geofence(1, 0).isSuccessful)
        assertEquals(1003, (geofence(2, 1003).exception as ApiException).statusCode)
        assertEquals(13, (geofence(3, 7).exception as ApiException).statusCode)
        val located = TaskCompleter()
        call(LocationStatusCallbackStub(1, located), "com.google.android.gms.location.internal.ILocationStatusCallback", 1) {
            // A Status and then a Location are written; the stub completes with that location,
            // checked by its provider.
            ParcelUtil.writeParcelable(this, Status(0))
            ParcelUtil.writeParcelable(this, Location("gps"))
        }
        assertEquals("gps", (located.task.result as Location).provider)
        val status = "com.google.android.gms.common.api.internal.IStatusCallback"
        val listener = TaskCompleter()
        val result = TaskCompleter()
        val failed = TaskCompleter()
        // Over the status-callback interface, the task-listener wrapper succeeds on status 0.
        // StatusResultCallback(true) answers true on status 0 and fails with ApiException 13 on
        // status 13.
        call(StatusTaskCallback(LocationTaskListener(listener)), status, 1) { ParcelUtil.writeParcelable(this, Status(0)) }
        call(StatusResultCallback(true, result), status, 1) { ParcelUtil.writeParcelable(this, Status(0)) }
        call(StatusResultCallback(true, failed), status, 1) { ParcelUtil.writeParcelable(this, Status(13)) }
        assertTrue(listener.task.isSuccessful)
        assertEquals(true, result.task.result)
        assertEquals(13, (failed.task.exception as ApiException).statusCode)
    }

    @Test
    fun queuedListenersRunOnceInOrderOutsideTheLock() {
        val lock = Any()
        // The controller is used here as a callback queue whose owner is the lock that each
        // listener checks.
        val queue = SavedStateController().apply { owner = lock }
        val ran = mutableListOf<String>()
        for (name in listOf("q1", "q2")) {
            // Each listener records its name plus whether the calling thread holds the lock at
            // that moment.
            queue.enqueueCallback(QueuedListener(DirectExecutor.INSTANCE, TaskCompleteListener { ran += name + Thread.holdsLock(lock) }, null))
        }
        // After two dispatches each listener has run exactly once, in enqueue order, and neither
        // ran while the lock was held.
        queue.dispatchResult(PendingTask())
        queue.dispatchResult(PendingTask())
        assertEquals(listOf("q1false", "q2false"), ran)
    }
}
