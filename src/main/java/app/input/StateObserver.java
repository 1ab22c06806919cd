/*
 * Lifecycle observer that carries a kind number and the StateRegistry it belongs to, both fixed at
 * construction.
 */
package app.input;

import androidx.lifecycle.LifecycleObserver;

import app.savedstate.StateRegistry;

/**
 * Observer added to the owner's lifecycle for a StateRegistry; it reacts to no event.
 */
public final class StateObserver implements LifecycleObserver {
    public final int kind;
    public final StateRegistry registry;

    public StateObserver(int kind, StateRegistry registry) {
        this.kind = kind;
        this.registry = registry;
    }
}
