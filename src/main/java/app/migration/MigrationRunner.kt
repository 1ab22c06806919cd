/*
 * Chains the migrations inside one updateData call, each receiving the previous one's output; an
 * empty list folds to the data unchanged.
 */
package app.migration

import app.input.MigrationTarget

object MigrationRunner {
    /** Applies the migrations, each a suspend (data) -> data, in order as one start-up update. */
    @Suppress("UNCHECKED_CAST")
    suspend fun runAll(migrations: List<*>, target: MigrationTarget) {
        target.updateData { data -> migrations.fold(data) { acc, m -> (m as suspend (Any?) -> Any?)(acc) } }
    }
}
