/*
 * Flow collector that mirrors each value into a MutableStateFlow, which skips a value equal to the
 * one it already holds.
 */
package app.location

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/** Puts each collected value into [holder]; [kind] 0 is the only one built. */
class LocationCollector(private val kind: Int, private val holder: MutableStateFlow<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        holder.value = value
    }
}
