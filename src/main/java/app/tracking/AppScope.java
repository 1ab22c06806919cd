/*
 * Gives each instance its own supervised scope on the Default dispatcher, exposing that scope's
 * context as its own.
 */
package app.tracking;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class AppScope implements CoroutineScope {
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));

    @Override
    public final CoroutineContext getCoroutineContext() {
        // Delegating makes launches on this object run under the inner scope's job.
        return this.scope.getCoroutineContext();
    }
}
