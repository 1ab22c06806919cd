/*
 * Holds saved-state flags and a bundle with no logic of their own; callers set attached, restored
 * and restoredState directly.
 */
package app.savedstate;

import android.os.Bundle;

/**
 * Saved-state registry: attached and restored are each set once, restoredState is the restored
 * Bundle (null when there was none).
 */
public final class StateRegistry {
    public final int kind;
    public boolean attached;
    public boolean restored;
    public Bundle restoredState;

    public StateRegistry(int kind) {
        this.kind = kind;
    }
}
