/*
 * Packs several unrelated suspend bodies into one function object. The constructor keeps two
 * untyped values and a mode number, and invoke picks a body by mode, casting the receiver and both
 * stored values to the types that body expects. The secondary constructors fix modes 6, 1, 2 and
 * 5, so modes 0, 3 and 4 and the fallback are reached only through the primary constructor. A
 * mismatched receiver or stored value fails with a ClassCastException at the cast. timeoutMillis
 * is set only by the timeout constructor and read only by mode 5.
 */
package app.coroutines

import actors.ActorLoop
import android.app.Activity
import app.misc.SharedHolder
import io.flutter.plugin.common.MethodChannel
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.pool.ObjectPool
import datastore.CollectorRelease
import datastore.DataStoreCore
import datastore.FinalState
import datastore.ReadFailure
import datastore.StateCheck
import datastore.StoreData
import datastore.StoreState
import datastore.StoreStep
import datastore.Uninitialized
import datastore.UpdateMessage
import app.locationclient.DirectExecutor
import flowops.MappedFlow
import flowops.StateFilter
import flowops.ThrowingCollector
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.WriterScope
import io.ktor.utils.io.copyTo
import io.ktor.utils.io.writeFully
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import layout.LayoutBackend
import timeout.TimeoutLogging

/**
 * first and second mean different things per mode; for example, mode 2 keeps the store in first
 * and the transform in second, while mode 1 keeps the store in second.
 */
class ResumableTask(
    private val first: Any?,
    private val second: Any?,
    private val mode: Int,
) : suspend (Any?) -> Any? {
    /**
     * Stays null unless the four-argument constructor ran; cancelOnTimeout unwraps it with !!, so
     * mode 5 needs that constructor.
     */
    private var timeoutMillis: Long? = null

    constructor(callback: MethodChannel.Result, block: suspend () -> Any?) : this(callback, block, 6)

    /**
     * first is left null because emitStoreData reads only second.
     */
    constructor(store: DataStoreCore) : this(null, store, 1)

    constructor(store: DataStoreCore, transform: suspend (Any?) -> Any?) : this(store, transform, 2)

    /**
     * The request goes to first and the job to cancel goes to second.
     */
    constructor(timeoutMillis: Long, request: HttpRequestBuilder, job: Job) : this(request, job, 5) {
        this.timeoutMillis = timeoutMillis
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? =
        when (mode) {
            0 -> trackLayout(receiver as ProducerScope<Any?>)
            1 -> emitStoreData(receiver as FlowCollector<Any?>)
            2 -> updateStore(receiver as CoroutineScope)
            3 -> collectChannelFlow(receiver as CoroutineScope)
            4 -> copyFromSource(receiver as WriterScope)
            5 -> cancelOnTimeout()
            6 -> deliverResult()
            else -> copyToWriter(receiver as WriterScope)
        }

    // Registers a layout listener for the activity and removes it once the producer is closed.
    private suspend fun trackLayout(scope: ProducerScope<Any?>): Any? {
        val tracker = first as LayoutTracker
        val listener = LayoutListener(0, scope)
        (tracker.backend as LayoutBackend).registerLayoutChangeCallback(second as Activity, DirectExecutor(), listener)
        // awaitClose suspends until the producer is closed or cancelled, then removes the same
        // listener instance registered above.
        scope.awaitClose(ListenerRemoval(0, tracker, listener))
        return Unit
    }

    // Emits the current stored value, then follows the cached state updates.
    private suspend fun emitStoreData(collector: FlowCollector<Any?>): Any? {
        val store = second as DataStoreCore
        // StoreStep runs on the store scope's context, so the read happens there rather than in
        // the collector's context.
        val current = withContext(store.scope.coroutineContext, StoreStep(store, null, 2)) as StoreState
        // Only StoreData emits here; a final state ends without emitting, and the two error states
        // throw before the follow-up flow is built.
        when (current) {
            is StoreData -> collector.emit(current.value)
            is Uninitialized -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            is ReadFailure -> throw current.readException
            is FinalState -> return Unit
        }
        val cached: Flow<StoreState> = store.cache.flow
        val started = cached.onStart { StoreStep(store, null, 0)(this) }
        // takeWhile ends the update stream at the first state StateCheck rejects, and dropWhile
        // skips leading states that StateFilter matches, with current as its reference.
        val untilFinal = started.takeWhile(StateCheck(2, null, 0))
        val updates = untilFinal.dropWhile(StateFilter(current, null, 1))
        val mapped = MappedFlow(updates, 1)
        // onCompletion runs CollectorRelease however collection ends, including error or
        // cancellation.
        val tracked = mapped.onCompletion(CollectorRelease(store, null))
        // A ThrowingCollector rethrows its stored error before collection starts, so tracked is
        // never collected for it.
        if (collector is ThrowingCollector) {
            throw collector.error
        }
        tracked.collect(collector)
        return Unit
    }

    // Queues an update for the store's writer, starts the writer if idle and waits for the result.
    @Suppress("UNCHECKED_CAST")
    private suspend fun updateStore(scope: CoroutineScope): Any? {
        val store = first as DataStoreCore
        val ack = CompletableDeferred<Any?>()
        val state = store.cache.currentState()
        // The message carries ack, so this call returns whatever value ack is completed with.
        val message = UpdateMessage(second as suspend (Any?) -> Any?, ack, state, scope.coroutineContext)
        val actor = store.writeActor
        // trySend never suspends; a closed queue rethrows its close cause or a plain
        // ClosedSendChannelException, and any other failure trips the check below.
        val result = (actor.messageQueue as Channel<Any?>).trySend(message)
        if (result.isClosed) {
            throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        check(!result.isFailure)
        // Only the update that finds the counter at 0 launches ActorLoop; for example, the first
        // update moves 0 to 1 and launches, and the next sees 1 and only enqueues.
        if (((actor.remainingMessages as SharedHolder).value as AtomicInteger).getAndIncrement() == 0) {
            (actor.scope as CoroutineScope).launch(block = ActorLoop(actor, null, 4))
        }
        return ack.await()
    }

    // Produces the channel flow in the given scope and emits everything it sends.
    @OptIn(InternalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    private suspend fun collectChannelFlow(scope: CoroutineScope): Any? {
        val collector = first as FlowCollector<Any?>
        // produceImpl starts the producer in the caller's scope, so it is cancelled with that
        // scope; emitAll consumes the channel until it closes.
        val channel = (second as ChannelFlow<Any?>).produceImpl(scope)
        collector.emitAll(channel)
        return Unit
    }

    // Copies the source channel into the writer; a failure cancels the owning scope.
    private suspend fun copyFromSource(writer: WriterScope): Any? {
        val owner = second as HttpResponse
        try {
            val source = first as ByteReadChannel
            // Long.MAX_VALUE removes the byte limit, so copying stops only when the source ends or
            // fails.
            source.copyTo(writer.channel, Long.MAX_VALUE)
            // A normal return from copyTo is not enough; a non-null close cause is rethrown so it
            // reaches the handlers below.
            val cause = source.closedCause
            if (cause != null) {
                throw cause
            }
        } catch (e: CancellationException) {
            owner.cancel(e)
            throw e
        } catch (e: Throwable) {
            owner.cancel(CancellationException("Receive failed", e))
            throw e
        }
        return Unit
    }

    // Waits for the timeout, then cancels the request's job with a timeout error.
    private suspend fun cancelOnTimeout(): Any? {
        val request = first as HttpRequestBuilder
        // delay is cancellable, so cancelling this coroutine first skips everything below.
        delay(timeoutMillis!!)
        val url = request.url
        val urlText = url.buildString()
        // The reported timeout comes from the request's timeout capability and is null when none
        // is configured.
        val config: HttpTimeoutConfig? = request.getCapabilityOrNull(HttpTimeoutCapability)
        val timeout = config?.requestTimeoutMillis
        val error: Throwable = HttpRequestTimeoutException(urlText, timeout, null)
        val logger = TimeoutLogging.LOGGER
        if (logger.isTraceEnabled()) {
            logger.trace("Request timeout: $url")
        }
        val message = error.message!!
        (second as Job).cancel(CancellationException(message, error))
        return Unit
    }

    // Runs the block and reports its value, or the failure's class name and message, to the callback.
    @Suppress("UNCHECKED_CAST")
    private suspend fun deliverResult(): Any? {
        val callback = first as MethodChannel.Result
        try {
            val value = (second as suspend () -> Any?)()
            callback.success(value)
        } catch (e: Throwable) {
            // simpleName is null for anonymous classes, and then the code "error" is sent.
            val name = e::class.simpleName
            callback.error(name ?: "error", e.message, null)
        }
        return Unit
    }

    // Hands the source to the writer's channel, then finishes that channel.
    private suspend fun copyToWriter(writer: WriterScope): Any? {
        val pool = first as ObjectPool<ByteArray>
        val source = second as InputStream
        val channel = writer.channel
        // One buffer serves the whole copy and goes back to the pool in finally, even when read or
        // write throws.
        val buffer = pool.borrow()
        try {
            while (true) {
                // read returns -1 at end of stream; a 0-byte read writes an empty chunk and loops
                // again.
                val n = source.read(buffer)
                if (n < 0) break
                channel.writeFully(buffer, 0, n)
                // Flushing each chunk lets the reader see data before the stream ends.
                channel.flush()
            }
        } finally {
            pool.recycle(buffer)
        }
        // Reached only after a clean end of stream; on error the channel stays open and the
        // exception propagates.
        writer.channel.flushAndClose()
        return Unit
    }
}
