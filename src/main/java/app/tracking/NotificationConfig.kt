/*
 * Reads and writes NotificationConfig through FieldSerializer with one String field, value.
 */
package app.tracking

import kotlinx.serialization.builtins.serializer

/** Settings of the tracking notification; equality and hash rest on [value] alone. */
data class NotificationConfig(@JvmField val value: String = "")

object NotificationConfigSerializer : FieldSerializer<NotificationConfig>("app.tracking.NotificationConfig", listOf("value"), listOf(String.serializer())) {
    /**
     * Bit 0 of seen marks value as read; when it is clear, the config falls back to its default.
     */
    override fun build(seen: Int, v: Array<Any?>) = if (seen and 1 == 0) NotificationConfig() else NotificationConfig(v[0] as String)

    override fun fields(value: NotificationConfig) = listOf(value.value)
}
