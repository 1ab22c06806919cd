/*
 * Hands out the single shared serializer object for LocationConfig.
 */
package app.tracking;

public final class LocationConfigCompanion {

    public final kotlinx.serialization.KSerializer<LocationConfig> serializer() {
        return LocationConfigSerializer.INSTANCE;
    }
}
