/*
 * Lets start-up tasks transform the store's data, writing a value to the store only when it has
 * changed.
 */
package app.input

import datastore.DataStoreCore

/** The store's data during start-up, for its init tasks; a changed value is written at once. */
class MigrationTarget(private val store: DataStoreCore, var current: Any?) {
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        val next = transform(current)
        // Values are compared with equals. current moves only after write returns, so a failed
        // write leaves it unchanged.
        if (next != current) {
            store.write(next, false)
            current = next
        }
        return current
    }
}
