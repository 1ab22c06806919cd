/*
 * Lifecycle observer with no callbacks that keeps a reference to its owner; kind is only stored.
 */
package app.savedstate;

import androidx.lifecycle.LifecycleObserver;

/**
 * Observer added to the owner's lifecycle on attach; it holds the owner and reacts to no event.
 */
public final class LifecycleHook implements LifecycleObserver {
    public final int kind;
    public final Object owner;

    public LifecycleHook(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
