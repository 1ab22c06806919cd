/*
 * Immutable pair of a kind and a value. Readers cast value according to kind, as TaskCompleter
 * does when it takes a token's PendingTask.
 */
package app.misc;

/**
 * Holds one value for the role its kind picks: an AtomicInteger counter of the data store's write
 * actor, the PendingTask of a cancellation token, or (26) the controller a biometric failure is
 * reported for.
 */
public final class SharedHolder {
    public final int kind;
    public final Object value;

    public SharedHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
