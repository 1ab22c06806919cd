/*
 * Operators for the store's data flow: unwrapping data values and dropping data a collector
 * already has.
 */
package flowops

import datastore.StoreData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Kind 1: the value of each StoreData of [upstream]. */
class MappedFlow(private val upstream: Flow<*>, kind: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = upstream.collect { collector.emit((it as StoreData).value) }
}

/** Kind 1, a dropWhile test: true for data no newer than [current], which the collector already has. */
class StateFilter(private val current: Any?, completion: Any?, kind: Int) : suspend (Any?) -> Boolean {
    /**
     * With current at version 3, data of version 3 is dropped and version 4 passes; a non-data
     * state ends the dropping.
     */
    override suspend fun invoke(state: Any?): Boolean = state is StoreData && state.version <= (current as StoreData).version
}
