/*
 * Static factory plus build. build nests remoteCall in the inner spec of a two-level CallSpec; the
 * fields are set directly before building.
 */
package app.calls;

public final class ApiCallBuilder {
    public Object remoteCall;
    public int methodKey;

    public static ApiCallBuilder create() {
        return new ApiCallBuilder();
    }

    // No required features; missing ones auto-resolve.
    public CallSpec build() {
        return new CallSpec(null, true, new CallSpec(remoteCall, true, null));
    }
}
