/*
 * Builds kotlinx serializers for classes whose constructor takes a seen mask plus every field, and
 * defines the Config serializer on top of them.
 */
package app.tracking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * A JSON object of named elements; element i read sets bit (1 shl i) of the seen mask that [build] gets,
 * as the seen-mask constructors expect. The first [required] elements are not optional.
 */
abstract class FieldSerializer<T>(name: String, names: List<String>, private val parts: List<KSerializer<*>>, required: Int = 0) : KSerializer<T> {
    override val descriptor = buildClassSerialDescriptor(name) {
        // Elements at index required and above are marked optional; with required 2, serverUrl and
        // deviceId are the Config elements not marked optional.
        names.forEachIndexed { i, n -> element(n, parts[i].descriptor, isOptional = i >= required) }
    }

    abstract fun build(seen: Int, v: Array<Any?>): T

    abstract fun fields(value: T): List<Any?>

    override fun deserialize(decoder: Decoder): T = decoder.decodeStructure(descriptor) {
        val v = arrayOfNulls<Any?>(parts.size)
        var seen = 0
        while (true) {
            // Indices arrive in the order the keys appear in the input. Each value lands in its
            // slot by index, and an absent key leaves its slot null with no bit set.
            val i = decodeElementIndex(descriptor)
            if (i == CompositeDecoder.DECODE_DONE) break
            v[i] = decodeSerializableElement(descriptor, i, parts[i])
            seen = seen or (1 shl i)
        }
        // Example for Config: input holding only serverUrl and location gives seen 0b101 = 5, with
        // nulls in every other slot.
        build(seen, v)
    }

    /**
     * Every element is written in names order, so fields must list its values in that same order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: T) = encoder.encodeStructure(descriptor) {
        fields(value).forEachIndexed { i, x -> encodeSerializableElement(descriptor, i, parts[i] as KSerializer<Any?>, x) }
    }
}

/**
 * Absent int slots become 0; the seen mask still tells the constructor which values were given.
 */
internal fun Any?.int() = (this ?: 0) as Int

/** Config; element order follows the seen bits of Config's seen-mask constructor. */
object ConfigSerializer : FieldSerializer<Config>(
    "app.tracking.Config",
    listOf("serverUrl", "deviceId", "location", "wakeLock", "buffer", "preferPlatformProviders", "notification"),
    listOf(String.serializer(), String.serializer(), LocationConfigSerializer, Boolean.serializer(), Boolean.serializer(), Boolean.serializer(), NotificationConfigSerializer),
    2,
) {
    /**
     * A Boolean is true only when its slot holds true, so an absent wakeLock, buffer or
     * preferPlatformProviders becomes false.
     */
    override fun build(seen: Int, v: Array<Any?>) =
        Config(seen, v[0] as String?, v[1] as String?, v[2] as LocationConfig?, v[3] == true, v[4] == true, v[5] == true, v[6] as NotificationConfig?)

    override fun fields(value: Config) = with(value) { listOf(serverUrl, deviceId, location, wakeLock, buffer, preferPlatformProviders, notification) }
}
