/*
 * Suspend block that runs a flow to its end through an EngineStepCollector built from transform
 * and action.
 */
package app.data

import app.tracking.EngineStepCollector
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Block that collects [source], hands each value through [transform] to [action], and returns
 * [returnValue] once the source ends. The completion slot is unused: launching gives the block its own.
 */
class ChannelWriter(
    private val source: Flow<Any?>,
    private val transform: (Any?) -> Any?,
    private val action: Function2<*, *, *>,
    private val returnValue: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        source.collect(EngineStepCollector(transform, action))
        // Reached only when collection ends normally; an exception or cancellation from collect
        // propagates instead.
        return returnValue
    }
}
