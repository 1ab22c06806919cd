package app.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle owner whose saved state a SavedStateController attaches and restores.
 */
public interface SavedStateOwner extends LifecycleOwner {
}
