/*
 * Defines the LocationConfig serializer; every element is optional because required stays 0.
 */
package app.tracking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/** LocationConfig; element order follows the seen bits, accuracy's serializer comes from the lazy child slot 0. */
object LocationConfigSerializer : FieldSerializer<LocationConfig>(
    "app.tracking.LocationConfig",
    listOf("accuracy", "distanceMeters", "intervalSeconds", "angleDegrees", "stopDetection", "stopTimeoutSeconds", "stationaryRadiusMeters", "heartbeatIntervalSeconds"),
    listOf(LocationConfig.childSerializers[0].value as KSerializer<*>, Int.serializer(), Int.serializer(), Int.serializer(), Boolean.serializer(), Int.serializer(), Int.serializer(), Int.serializer()),
) {
    /**
     * Absent ints reach the constructor as 0 and an absent stopDetection as false. Example: input
     * holding only intervalSeconds gives seen 0b100 = 4 and a null accuracy.
     */
    override fun build(seen: Int, v: Array<Any?>) =
        LocationConfig(seen, v[0] as Accuracy?, v[1].int(), v[2].int(), v[3].int(), v[4] == true, v[5].int(), v[6].int(), v[7].int())

    override fun fields(value: LocationConfig) = with(value) {
        // Values are listed in names order, as FieldSerializer's serialize requires.
        listOf(accuracy, distanceMeters, intervalSeconds, angleDegrees, stopDetection, stopTimeoutSeconds, stationaryRadiusMeters, heartbeatIntervalSeconds)
    }
}
