/*
 * The data flow's pieces share the store's collectors counter: mode 0 increments it when
 * collection starts and CollectorRelease decrements it on completion, while the read step turns
 * the cache into a state the flow can emit.
 */
package datastore

import kotlinx.coroutines.flow.FlowCollector

/** A store step run as a block: mode 0 counts a new data collector, else it reads the state, initialising the store first. */
class StoreStep(private val store: DataStoreCore, completion: Any?, private val mode: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? {
        if (mode == 0) return store.collectors.incrementAndGet()
        val state = store.cache.currentState()
        // A final state is returned without reading the file.
        if (state is FinalState) return state
        return try {
            store.readAndInit()
            store.cache.currentState()
        } catch (e: Throwable) {
            // The failure is returned as a state instead of thrown; readAndInit has already cached
            // it.
            ReadFailure(e)
        }
    }
}

/** takeWhile test of the data flow: true until the store's final state. */
class StateCheck(arity: Int, completion: Any?, kind: Int) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?): Boolean = state !is FinalState
}

/** onCompletion action of the data flow: a collector has gone. */
class CollectorRelease(private val store: DataStoreCore, completion: Any?) : suspend (FlowCollector<*>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<*>, cause: Throwable?) {
        // Runs on normal end, failure and cancellation alike, so the count drops once per
        // collector.
        store.collectors.decrementAndGet()
    }
}
