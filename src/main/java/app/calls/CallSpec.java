/*
 * Immutable call description. Outer and inner specs share this class and are told apart only by
 * where they sit; each carries its own autoResolve flag.
 */
package app.calls;

/**
 * A call's description. Outer spec: value is the required ApiFeature[] and delegate the inner
 * spec, whose value is the remote method.
 */
public final class CallSpec {
    public final Object value;
    public final boolean autoResolve;
    public final Object delegate;

    public CallSpec(Object value, boolean autoResolve, Object delegate) {
        this.value = value;
        this.autoResolve = autoResolve;
        this.delegate = delegate;
    }
}
