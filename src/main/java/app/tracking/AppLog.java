/*
 * Sends each message to a coroutine launched on one shared scope, so log returns without waiting
 * for the work done with it.
 */
package app.tracking;

import app.location.LocationCoroutine;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public abstract class AppLog {
    /**
     * The SupervisorJob keeps one failed coroutine from cancelling this scope or the coroutines of
     * later log calls.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
    public static volatile FileLogger logger;

    public static void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        LocationCoroutine task = new LocationCoroutine(message, 12);
        // Launched, not awaited; whatever the task does or throws stays inside the scope.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) task);
    }
}
