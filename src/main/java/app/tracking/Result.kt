/*
 * value() returns the wrapped flow itself, with no operator added.
 */
package app.tracking

import kotlinx.coroutines.flow.Flow

/** A detector's output: the flow of what it finds. */
class Result(private val flow: Flow<Any?>) {
    fun value(): Flow<Any?> = flow
}
