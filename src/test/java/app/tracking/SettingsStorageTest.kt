/*
 * Tests settings persistence: JSON decoding of Config and LocationConfig with their defaults, and
 * the LocationConfig copy helper. It also covers loading from an empty SQLite database, and saving
 * through ConfigRepository then reading back over a reopened driver. Finally, a failed save must
 * leave the repository mutex unlocked.
 */
package app.tracking

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import app.db.AppDatabase
import java.util.Properties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SettingsStorageTest {
    @get:Rule val dir = TemporaryFolder()

    // the start: a driver on a file, the schema, a holder and a repository
    private fun open() = JdbcSqliteDriver("jdbc:sqlite:" + dir.root.resolve("app.db"), Properties()).also { AppDatabase.Schema.create(it) }

    @Suppress("UNCHECKED_CAST")
    private fun load(loader: StoredStateLoader) = runBlocking { withContext(Dispatchers.IO, loader as suspend CoroutineScope.() -> Any?) }

    @Test
    fun settingsDecodeWithDefaultsAndCopy() {
        val min = Json.decodeFromString(Config.Companion.serializer(), """{"serverUrl":"http://h:5055","deviceId":"42"}""")
        // Only serverUrl and deviceId are required; every other field takes the default shown in
        // the expected Config.
        assertEquals(Config("http://h:5055", "42", LocationConfig(), false, true, false, NotificationConfig()), min)
        val loc = Json.decodeFromString(LocationConfig.Companion.serializer(), """{"accuracy":"HIGH","intervalSeconds":30}""")
        // Fields not in the JSON take the values shown, while accuracy HIGH and intervalSeconds 30
        // are kept.
        assertEquals(LocationConfig(Accuracy.HIGH, 75, 30, 0, true, 60, 100, 0), loc)
        // copy with 0 zeroes the second and third fields (75 and 30), while copy with 2 zeroes
        // only the third.
        assertEquals(LocationConfig(Accuracy.HIGH, 0, 0, 0, true, 60, 100, 0), LocationConfig.copy(loc, 0))
        assertEquals(LocationConfig(Accuracy.HIGH, 75, 0, 0, true, 60, 100, 0), LocationConfig.copy(loc, 2))
        val e = runCatching { Json.decodeFromString(Config.Companion.serializer(), """{"deviceId":"42"}""") }.exceptionOrNull()
        // Leaving out serverUrl fails decoding with a SerializationException that names the field.
        assertTrue(e is SerializationException && "serverUrl" in e.message!!)
    }

    @Test
    fun emptyDatabaseGivesNullConfigAndDefaultState() {
        val driver = open()
        // On an empty database the loader with 0 yields null, and the one with 1 yields a
        // StateStore with the default TrackerState. The loader accepts either a DatabaseHolder or
        // a bare driver.
        assertNull(load(StoredStateLoader(DatabaseHolder(driver), null, 0)))
        assertEquals(TrackerState(false, false, null), (load(StoredStateLoader(driver, null, 1)) as StateStore).state)
    }

    @Test
    fun repositorySavesAreReadBackAfterReopen() {
        val repo = ConfigRepository(DatabaseHolder(open()))
        val cfg = Config("http://h:5055", "42", LocationConfig(Accuracy.LOW, 10, 20, 30, false, 40, 50, 60), true, false, true, NotificationConfig("n"))
        runBlocking {
            repo.saveConfig(cfg)
            repo.saveState("t")
            // Within the same session runProviderStep returns the config just saved.
            assertEquals(cfg, repo.runProviderStep())
        }
        val driver = open()
        // A new driver on the same file reads back both the config and the state string t, so both
        // saves reached the file.
        assertEquals(cfg, runBlocking { ConfigRepository(DatabaseHolder(driver)).loadConfig() })
        assertEquals(TrackerState(false, false, "t"), (load(StoredStateLoader(driver, null, 1)) as StateStore).state)
    }

    @Test
    fun failedSaveReleasesTheMutex() {
        val repo = ConfigRepository(DatabaseHolder(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, Properties())))
        // No schema is created on this in-memory driver and the save must fail. Afterwards the
        // mutex must be unlocked so later calls are not blocked.
        assertTrue(runCatching { runBlocking { repo.saveConfig(Config(3, "u", "d", null, false, false, false, null)) } }.isFailure)
        assertFalse(repo.mutex.isLocked)
    }
}
