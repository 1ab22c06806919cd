package app.location3;

public final class LocationConfigCompanion {

    /**
     * Always returns the one shared serializer instance.
     */
    public final t5.a_2 serializer() {
        return LocationConfigSerializer.INSTANCE;
    }
}
