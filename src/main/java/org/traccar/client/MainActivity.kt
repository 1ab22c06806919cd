/*
 * Sets up the engine in order: the method-call handler, the file logger, the database schema, then
 * a launch that loads the stored config and, when one exists, runs a tracking session until its
 * detectors end. Without a config it only logs and returns.
 */
package org.traccar.client

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import app.db.AppDatabase
import app.input.KeyEventPlugin
import app.tracking.AppLog
import app.tracking.AppScope
import app.tracking.Config
import app.tracking.ConfigRepository
import app.tracking.DatabaseHolder
import app.tracking.FileLogger
import app.tracking.SessionController
import app.tracking.TrackingSession
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.Properties
import kotlinx.coroutines.launch

/**
 * The program's start: answers the Dart side's calls on [CHANNEL], logs to a file in the app's storage
 * and runs a tracking session with the stored settings, if any are stored.
 */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Registered before the database work, so Dart calls are answered even when no config is
        // stored.
        MethodChannel(flutterEngine.dartExecutor, CHANNEL).setMethodCallHandler(KeyEventPlugin(0, this))
        // Set before the launch, so the missing-config message lands in app.log.
        AppLog.logger = FileLogger(File(filesDir, "app.log"))
        val driver = JdbcSqliteDriver("jdbc:sqlite:" + File(filesDir, "app.db"), Properties())
        AppDatabase.Schema.create(driver)
        val repository = ConfigRepository(DatabaseHolder(driver))
        val scope = AppScope()
        scope.launch {
            val config = repository.loadConfig() as Config?
                ?: return@launch AppLog.log("No stored config")
            val session = TrackingSession(this@MainActivity, config.location)
            // Suspends this coroutine for the whole session.
            SessionController(scope).runSession(session)
        }
    }

    companion object {
        const val CHANNEL = "app/requirements"
    }
}
