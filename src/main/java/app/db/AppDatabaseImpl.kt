/*
 * SQLDelight-style database that saves Config and State as single JSON rows and creates both
 * tables at version 1.
 */
package app.db

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/** Written by hand in the shape SQLDelight generates; [sqlDriver] is the driver the queries run on. */
class AppDatabaseImpl(@JvmField val sqlDriver: SqlDriver) : TransacterImpl(sqlDriver), AppDatabase {
    /**
     * Example: saving twice leaves only the second JSON in Config.
     */
    fun saveConfig(json: String) = write("INSERT OR REPLACE INTO Config(id, json) VALUES (?, ?)", json)

    fun saveState(json: String) = write("INSERT OR REPLACE INTO State(id, json) VALUES (?, ?)", json)

    private fun write(sql: String, json: String) {
        // Id 1 is bound every time and INSERT OR REPLACE overwrites that row, so these saves keep
        // one row per table. The null identifier asks the driver for a fresh statement.
        sqlDriver.execute(null, sql, 2) { bindLong(0, 1); bindString(1, json) }
    }

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version = 1L

        // IF NOT EXISTS: the start creates the schema on every launch over the same file.
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            driver.execute(null, "CREATE TABLE IF NOT EXISTS Config (id INTEGER NOT NULL PRIMARY KEY, json TEXT NOT NULL)", 0)
            driver.execute(null, "CREATE TABLE IF NOT EXISTS State (id INTEGER NOT NULL PRIMARY KEY, json TEXT NOT NULL)", 0)
            return QueryResult.Unit
        }

        override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) = QueryResult.Unit
    }
}
