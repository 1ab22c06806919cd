/*
 * Keeps one JSON-backed value with a cache whose state tells readers where the store stands. The
 * first read or update takes initLock, decodes the file or the default, runs the migration task
 * and publishes StoreData version 0; every update then runs on the write actor through initialize,
 * which applies the caller's transform and writes only a changed value. Readers and the actor
 * share the cache, and write bumps version so collectors can tell new data from data they already
 * have.
 */
package datastore

import app.actor.WriteActor
import app.input.MigrationTarget
import app.location.LocationCoroutine
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** The store's latest state; [flow] follows each change. */
class StoreCache {
    /**
     * StoreData has no equals of its own, so each new instance counts as a change to this
     * StateFlow even when its value is equal.
     */
    val flow = MutableStateFlow<StoreState>(Uninitialized)

    fun currentState(): StoreState = flow.value
}

/**
 * A value kept as JSON in [file] through [serializer] ([defaultValue] while the file is missing).
 * The migrations (each a suspend (data) -> data) run once, through LocationCoroutine kind 1, before the first
 * read or update. Updates go through the single-writer [writeActor], whose consumer is LocationCoroutine kind 3.
 */
class DataStoreCore(
    private val file: File,
    serializer: KSerializer<*>,
    private val defaultValue: Any?,
    migrations: List<*> = emptyList<Any?>(),
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
) {
    @Suppress("UNCHECKED_CAST")
    private val serializer = serializer as KSerializer<Any?>
    val cache = StoreCache()
    /**
     * A non-null Throwable handed to this callback ends the store: the cache becomes FinalState
     * and later updates fail with it.
     */
    val writeActor = WriteActor(scope, LocationCoroutine(this, 3)) { if (it != null) cache.flow.value = FinalState(it) }
    /** Data collectors now following the cache. */
    val collectors = AtomicInteger(0)
    /**
     * Serialises concurrent first reads so the init tasks run once.
     */
    private val initLock = Mutex()
    private var initTasks: List<suspend (Any?) -> Any?>? = listOf(LocationCoroutine(migrations, 1))
    private var version = 0

    /** Reads the file and runs the init tasks once; a failure is cached as ReadFailure, rethrown and retried next time. */
    suspend fun readAndInit() {
        try {
            initLock.withLock {
                // A null list means an earlier call succeeded; returning here leaves the cache as
                // it is.
                val tasks = initTasks ?: return
                val target = MigrationTarget(this, if (file.exists()) Json.decodeFromString(serializer, file.readText()) else defaultValue)
                tasks.forEach { it(target) }
                initTasks = null
                // Published last, so the cache never shows data before every task has run.
                cache.flow.value = StoreData(target.current, version)
            }
        } catch (e: Throwable) {
            cache.flow.value = ReadFailure(e)
            throw e
        }
    }

    /** Writes [value] to the file as a new version. */
    fun write(value: Any?, updateCache: Boolean) {
        file.writeText(Json.encodeToString(serializer, value))
        // Version grows only after the file write succeeds; a failing write leaves version and
        // cache unchanged.
        version++
        if (updateCache) cache.flow.value = StoreData(value, version)
    }

    companion object {
        /**
         * Handles one update for the write actor (LocationCoroutine kind 3): initialises the store if nothing has
         * read it yet, applies the transform in the caller's context (kind 2), writes a changed value and
         * completes the update's ack with the new value or the failure.
         */
        suspend fun initialize(store: DataStoreCore, message: UpdateMessage) {
            message.ack.completeWith(runCatching {
                when (val state = store.cache.currentState()) {
                    is StoreData -> {}
                    is FinalState -> throw state.finalException
                    // A read that failed after this update was queued fails the update with its error.
                    else -> if (state === message.lastState) store.readAndInit() else throw (state as ReadFailure).readException
                }
                val current = store.cache.currentState() as StoreData
                val next = withContext(message.callerContext, LocationCoroutine(message.transform, current))
                // A value equal to the current one is not written and keeps its version; the ack
                // still receives it.
                if (next != current.value) store.write(next, true)
                next
            })
        }
    }
}
