package app.location3;

public final class ConfigCompanion {

    /**
     * Always returns the one shared ConfigSerializer instance.
     */
    public final t5.a_2 serializer() {
        return ConfigSerializer.INSTANCE;
    }
}
