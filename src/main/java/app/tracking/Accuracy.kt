/*
 * Defines the accuracy levels and a string serializer for them.
 */
package app.tracking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Requested location accuracy; only MEDIUM (the default) is named by the code, HIGH and LOW complete the scale. */
enum class Accuracy { HIGH, MEDIUM, LOW }

/** Accuracy as its constant name, e.g. "HIGH". */
object AccuracySerializer : KSerializer<Accuracy> {
    /**
     * Registered as a primitive string under its own serial name, so formats encode the enum as a
     * bare string.
     */
    override val descriptor = PrimitiveSerialDescriptor("app.tracking.Accuracy", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Accuracy) = encoder.encodeString(value.name)

    /**
     * valueOf needs the exact constant name, so "high" or an unknown level throws
     * IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder) = Accuracy.valueOf(decoder.decodeString())
}
