/*
 * Maps TrackerState to and from FieldSerializer's value array, in the field order tracking,
 * stationary, tag.
 */
package app.tracking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** The tracker's stored state: tracking on, stationary, and the tag of the last save. */
data class TrackerState(@JvmField val tracking: Boolean, @JvmField val stationary: Boolean, @JvmField val tag: String?) {
    companion object {
        fun serializer(): KSerializer<TrackerState> = TrackerStateSerializer
    }
}

object TrackerStateSerializer : FieldSerializer<TrackerState>(
    "app.tracking.TrackerState", listOf("tracking", "stationary", "tag"), listOf(Boolean.serializer(), Boolean.serializer(), String.serializer().nullable),
) {
    /**
     * A flag slot holding null or anything but true reads as false, and a null tag slot as null:
     * [true, null, null] gives TrackerState(true, false, null).
     */
    override fun build(seen: Int, v: Array<Any?>) = TrackerState(v[0] == true, v[1] == true, v[2] as String?)

    override fun fields(value: TrackerState) = listOf(value.tracking, value.stationary, value.tag)
}
