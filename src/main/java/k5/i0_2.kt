package k5

import kotlinx.coroutines.flow.FlowCollector

/** A collector that rethrows [f] on any emission: a flow that already failed cannot emit into it. */
class i0_2(@JvmField val f: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw f
}
