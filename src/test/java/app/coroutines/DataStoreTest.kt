/*
 * Drives DataStoreCore through its data flow and update path on an Int store whose missing file
 * reads as 0: a stored value and a read failure, an update seen by a live collector, a cancelled
 * scope, and a migration run once.
 */
package app.coroutines

import datastore.DataStoreCore
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    private val file = File(RuntimeEnvironment.getApplication().filesDir, "store.json")

    private fun store(vararg migrations: suspend (Any?) -> Any?) = DataStoreCore(file, Int.serializer(), 0, migrations.toList())

    private fun data(store: DataStoreCore) = flow<Any?> { ResumableTask(store)(this) }

    private suspend fun update(store: DataStoreCore, transform: suspend (Any?) -> Any?) =
        coroutineScope { ResumableTask(store, transform)(this) }

    @Test
    fun readsStoredValueAndRethrowsReadFailure() = runBlocking {
        file.writeText("5")
        assertEquals(5, data(store()).first())
        file.writeText("oops")
        // The text oops is not JSON for an Int, so decoding fails and the collector gets the
        // SerializationException.
        assertThrows(SerializationException::class.java) { runBlocking { data(store()).first() } }
        Unit
    }

    @Test
    fun updateIsWrittenAndSeenByCollector() = runBlocking {
        val store = store()
        // The first value 0 triggers an update to 1 while collecting; take(2) then ends the flow
        // after the collector sees 1.
        val seen = data(store).onEach { if (it == 0) assertEquals(1, update(store) { v -> (v as Int) + 1 }) }.take(2).toList()
        assertEquals(listOf(0, 1), seen)
        assertEquals("1", file.readText())
        // Ending the collection released its count.
        assertEquals(0, store.collectors.get())
        store.scope.cancel()
        assertThrows(CancellationException::class.java) { runBlocking { update(store) { it } } }
        Unit
    }

    @Test
    fun migrationRunsOnceBeforeFirstRead() = runBlocking {
        var runs = 0
        val store = store({ runs++; (it as Int) + 10 })
        // The migration adds 10 to the default 0 before the update adds 1, giving 0 + 10 + 1 = 11;
        // the later read reuses the cache, so runs stays 1.
        assertEquals(11, update(store) { (it as Int) + 1 })
        assertEquals(11, data(store).first())
        assertEquals(1, runs)
        assertEquals("11", file.readText())
    }
}
