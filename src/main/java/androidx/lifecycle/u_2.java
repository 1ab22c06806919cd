package androidx.lifecycle;

/**
 * Holds one value for the role its kind picks: an AtomicInteger counter of the data store's write
 * actor, the PendingTask of a cancellation token, or (26) the controller a biometric failure is
 * reported for.
 */
public final class u_2 {
    public final int kind;
    public final Object g;

    public u_2(int kind, Object g) {
        this.kind = kind;
        this.g = g;
    }
}
