/*
 * Defines the cache states and the update message the write actor consumes; initialize picks by
 * the current state whether to read first, fail or apply.
 */
package datastore

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

/** What the store's cache holds: its data, nothing yet, a failed read, or the end of the store. */
sealed class StoreState

/** The store's data; [version] grows with each write. */
class StoreData(val value: Any?, val version: Int) : StoreState()

/**
 * The state before any read has succeeded or failed.
 */
object Uninitialized : StoreState()

class ReadFailure(val readException: Throwable) : StoreState()

/** The store's scope ended with [finalException]; no more data follows. */
class FinalState(val finalException: Throwable) : StoreState()

/** An update queued for the write actor; [ack] gets the written value or the failure. */
class UpdateMessage(
    val transform: suspend (Any?) -> Any?,
    val ack: CompletableDeferred<Any?>,
    val lastState: StoreState,
    val callerContext: CoroutineContext,
)
