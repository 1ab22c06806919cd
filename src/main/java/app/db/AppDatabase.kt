/*
 * Database interface with transaction support. Its Schema forwards to the implementation's schema
 * object, which creates the tables.
 */
package app.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema

/** The app's database: tables Config and State, each holding one JSON row with id 1. */
interface AppDatabase : Transacter {
    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>> get() = AppDatabaseImpl.Schema
    }
}
