/*
 * save encodes the current state to JSON and hands the text to saveState; assigning state alone
 * writes nothing.
 */
package app.tracking

import app.db.AppDatabaseImpl
import kotlinx.serialization.json.Json

/** The tracker state in memory and in State row 1 of [database]. */
class StateStore(@JvmField val database: AppDatabaseImpl, @JvmField var state: TrackerState) {
    fun save() = database.saveState(Json.encodeToString(TrackerState.serializer(), state))
}
