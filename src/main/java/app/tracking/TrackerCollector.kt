/*
 * Each emitted value waits for the tracker's update, its state emissions included, before the flow
 * can emit again.
 */
package app.tracking

import kotlinx.coroutines.flow.FlowCollector

/** Hands each collected value to [tracker]; [kind] 0 is the only one built. */
class TrackerCollector(private val tracker: MotionTracker, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = tracker.update(value)
}
