/*
 * Single-writer update queue whose remaining updates fail when its scope's Job completes.
 */
package app.actor

import app.misc.SharedHolder
import datastore.UpdateMessage
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

/**
 * The data store's single-writer actor. Updates queue in [messageQueue]; [remainingMessages]
 * counts those not yet handled, and LocationCoroutine kind 4 drains them into [consumer] in [scope].
 * When the scope ends, [onComplete] gets its cause and queued updates fail with it.
 */
class WriteActor(val scope: CoroutineScope, val consumer: suspend (Any?) -> Any?, onComplete: (Throwable?) -> Unit) {
    /**
     * Unlimited capacity, so queuing an update never suspends the sender.
     */
    val messageQueue = Channel<Any?>(Channel.UNLIMITED)
    val remainingMessages = SharedHolder(0, AtomicInteger(0))

    init {
        // Installed only when the scope has a Job. A Job that has already completed runs the
        // handler at once, which works because messageQueue is set above.
        scope.coroutineContext[Job]?.invokeOnCompletion { cause ->
            onComplete(cause)
            // The channel is closed first, so nothing can join the queue while the loop below
            // fails what is left.
            messageQueue.close(cause)
            while (true) {
                // A closed channel still yields its buffered messages; null ends the loop once it
                // is empty.
                val message = messageQueue.tryReceive().getOrNull() ?: break
                (message as UpdateMessage).ack.completeExceptionally(
                    cause ?: CancellationException("DataStore scope was cancelled before updateData could complete"),
                )
            }
        }
    }
}
