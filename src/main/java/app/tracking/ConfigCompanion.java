/*
 * Hands out the single shared serializer object for Config.
 */
package app.tracking;

public final class ConfigCompanion {

    public final kotlinx.serialization.KSerializer<Config> serializer() {
        return ConfigSerializer.INSTANCE;
    }
}
