package app.common;

/**
 * Marks a host whose lifecycle events are forwarded to registered callbacks.
 */
public interface LifecycleHost {
}
