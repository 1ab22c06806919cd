/*
 * Immutable name and version pair describing one capability; the version is read only through
 * getVersion.
 */
package app.feature;

/**
 * A named, versioned capability of a remote service.
 */
public final class ApiFeature {
    public final String name;
    private final long version;

    public ApiFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
