/*
 * Three flow pieces: a flow that runs each collection through a channel, an operator flow that
 * collects its upstream directly, and a collector that sends into a channel.
 */
package app.flow

import app.location.LocationCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** A flow whose [block] sends into a channel; each collection produces it anew (LocationCoroutine kind 6). */
class ChannelBackedFlow<T>(private val block: suspend ProducerScope<T>.() -> Unit) : Flow<T> {
    suspend fun produceTo(scope: ProducerScope<T>) = scope.block()

    /**
     * coroutineScope makes the producer a child, so it is cancelled if collection fails or stops.
     * emitAll reads until the producer's channel closes.
     */
    override suspend fun collect(collector: FlowCollector<T>) = coroutineScope {
        // produce uses a rendezvous channel by default, so each send waits for the collector to
        // take the value.
        collector.emitAll(produce { LocationCoroutine(this@ChannelBackedFlow, 6)(this) })
    }
}

/** An operator over [upstream] that collects it straight into the collector, with no channel (LocationCoroutine kind 7). */
class OperatorFlow<T>(private val upstream: Flow<T>) : Flow<T> {
    suspend fun collectDirect(collector: FlowCollector<T>) = upstream.collect(collector)

    override suspend fun collect(collector: FlowCollector<T>) {
        LocationCoroutine(this, 7)(collector)
    }
}

/** Sends each value into [channel] (a flow collected into a channel: LocationCoroutine kind 8). */
class SendCollector<T>(private val channel: SendChannel<T>) : FlowCollector<T> {
    /**
     * Suspends while the channel is full and throws once it is closed.
     */
    override suspend fun emit(value: T) = channel.send(value)
}
