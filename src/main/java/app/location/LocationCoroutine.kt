/*
 * Packs many unrelated suspend bodies into one callable: invoke switches on kind and casts first,
 * second and the receiver argument to the types that branch expects, so callers must pair each
 * kind with matching captures or the cast throws. The branches collect flows into collectors, run
 * migrations, initialize a data store, drain a write actor's queue, execute a ktor request on a
 * live engine, turn motion states into starting or stopping location and motion updates, and write
 * log lines. Invoke writes neither captured field, and most branches return Unit.
 */
package app.location

import android.os.Looper
import app.actor.WriteActor
import app.flow.ChannelBackedFlow
import app.flow.OperatorFlow
import app.flow.SendCollector
import app.input.MigrationTarget
import app.tracking.AppLog
import app.tracking.LocationListener
import app.tracking.LocationUpdates
import app.tracking.MotionState
import app.tracking.MotionTracker
import app.tracking.MotionUpdates
import app.tracking.Result
import app.tracking.TrackerCollector
import app.migration.MigrationRunner
import app.misc.SharedHolder
import datastore.DataStoreCore
import datastore.StoreData
import datastore.UpdateMessage
import io.ktor.client.engine.ClientEngineClosedException
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.HttpRequestData
import io.ktor.utils.io.InternalAPI
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.withContext

/**
 * Suspend block whose work is picked by [kind]; [first] and [second] hold the values it captured.
 */
internal class LocationCoroutine(
    @JvmField var first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves first null, so it suits only kinds that read just second or the receiver, such as 1,
     * 3, 4, 6, 7, 9, 10, 11 and 12.
     */
    constructor(second: Any?, kind: Int) : this(null, second, kind)

    /**
     * Fixes kind to 2, so invoke calls action with state.value.
     */
    constructor(action: suspend (Any?) -> Any?, state: StoreData) : this(action, state, 2)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? {
        return when (kind) {
            // Suspends until first completes, handing each emitted value to a LocationCollector
            // built with 0 and the state flow.
            0 -> (first as Flow<*>).collect(LocationCollector(0, second as MutableStateFlow<Any?>))

            1 -> {
                MigrationRunner.runAll(second as List<*>, receiver as MigrationTarget)
                Unit
            }

            // Returns whatever action returns instead of Unit.
            2 -> (first as suspend (Any?) -> Any?)((second as StoreData).value)

            3 -> {
                DataStoreCore.initialize(second as DataStoreCore, receiver as UpdateMessage)
                Unit
            }

            4 -> {
                val actor = second as WriteActor
                // The loop decrements after each message and stops at zero, so a count of 3
                // handles three messages (3 to 2 to 1 to 0); entering with 0 would step to -1 and
                // never reach 0, hence the check first.
                check(((actor.remainingMessages as SharedHolder).value as AtomicInteger).get() > 0)
                // Handles queued messages one by one until none remain.
                do {
                    (actor.scope as CoroutineScope).coroutineContext.ensureActive()
                    // Checking the scope before each receive makes a cancelled actor scope end the
                    // loop with CancellationException; each message is then handed to the consumer
                    // through its own invoke.
                    val consumer = actor.consumer as LocationCoroutine
                    consumer((actor.messageQueue as ReceiveChannel<*>).receive())
                } while (((actor.remainingMessages as SharedHolder).value as AtomicInteger).decrementAndGet() != 0)
                Unit
            }

            5 -> {
                val engine = first as HttpClientEngine
                val job = engine.coroutineContext[Job]
                // A missing or no longer active Job means the engine is closed, so the request is
                // refused before execute runs.
                if (job == null || !job.isActive) throw ClientEngineClosedException()
                // execute is ktor-internal API: only the engine's call context may run it.
                @OptIn(InternalAPI::class) engine.execute(second as HttpRequestData)
            }

            6 -> {
                (second as ChannelBackedFlow<Any?>).produceTo(receiver as ProducerScope<Any?>)
                Unit
            }

            7 -> {
                (second as OperatorFlow<Any?>).collectDirect(receiver as FlowCollector<Any?>)
                Unit
            }

            8 -> (first as Flow<Any?>).collect(second as SendCollector<Any?>)

            // The argument passed to invoke is the value forwarded downstream.
            9 -> (second as FlowCollector<Any?>).emit(receiver)

            10 -> {
                val config = second as LocationUpdates
                try {
                    // Off and Stationary both stop updates, differing only in the boolean passed
                    // to stop.
                    when (receiver as MotionState) {
                        MotionState.Off -> LocationUpdates.stop(config, false)

                        MotionState.Active -> {
                            // A stored listener means updates were already requested, so a
                            // repeated Active does not register a second listener.
                            if (config.listener != null) return Unit
                            val listener =
                                LocationListener(config)
                            // The interval goes from seconds to milliseconds, so 30 becomes 30000,
                            // and the listener's callbacks arrive on the main looper.
                            config.manager.requestLocationUpdates(
                                config.provider(config.settings.accuracy),
                                config.settings.intervalSeconds * 1000L,
                                config.settings.distanceMeters.toFloat(),
                                listener,
                                Looper.getMainLooper(),
                            )
                            // Stored only after the request succeeds, so a SecurityException
                            // leaves it null and the next Active tries again.
                            config.listener = listener
                            AppLog.log("Location updates started")
                        }

                        MotionState.Stationary -> LocationUpdates.stop(config, true)
                    }
                } catch (error: SecurityException) {
                    // Permission loss is logged, not rethrown, so invoke still returns Unit
                    // normally.
                    AppLog.log("Location permission missing: $error")
                }
                Unit
            }

            11 -> {
                val config = second as MotionUpdates
                try {
                    when (receiver as MotionState) {
                        // Same state mapping as kind 10, with MotionUpdates.start handling Active.
                        MotionState.Off -> MotionUpdates.stop(config, false)
                        MotionState.Active -> MotionUpdates.start(config)
                        MotionState.Stationary -> MotionUpdates.stop(config, true)
                    }
                } catch (error: SecurityException) {
                    AppLog.log("Location permission missing: $error")
                }
                Unit
            }

            12 -> {
                val message = second as String
                // With no logger set, the message is dropped without any work.
                val logger = AppLog.logger ?: return Unit
                // Log and flush run in two separate IO switches, so flush begins only after log
                // has returned.
                withContext(Dispatchers.IO) {
                    logger.log(message)
                }
                withContext(Dispatchers.IO) {
                    logger.flush()
                }
                Unit
            }

            else -> {
                // Any kind outside 0 to 12, including negative ones, lands here: each Result
                // yields one flow, and merge collects them concurrently into a single
                // TrackerCollector, finishing only after every flow completes.
                val flows = (first as List<Result>).map { it.value() }
                flows.merge()
                    .collect(TrackerCollector(second as MotionTracker, 0))
                Unit
            }
        }
    }
}
