package app.location

import app.state.StateHolder
import kotlinx.coroutines.flow.FlowCollector

/** Puts each collected value into [holder]; [kind] 0 is the only one built. */
class LocationCollector(private val kind: Int, private val holder: StateHolder) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        holder.value = value
    }
}
