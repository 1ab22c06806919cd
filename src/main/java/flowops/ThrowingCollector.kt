/*
 * Every emit throws the same Throwable instance, whatever the value, and nothing is collected.
 */
package flowops

import kotlinx.coroutines.flow.FlowCollector

/** A collector that rethrows [error] on any emission: a flow that already failed cannot emit into it. */
class ThrowingCollector(@JvmField val error: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw error
}
