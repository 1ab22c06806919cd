/*
 * Starts a ChannelWriter coroutine on an AppScope, passing through the source flow, transform,
 * action and return value.
 */
package app.tracking;

import app.data.ChannelWriter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.Flow;

public abstract class LaunchHelper {
    public static final int minDelay;
    public static final long timeout;

    static {
        minDelay = 0;
        // 30 seconds as an encoded duration
        timeout = DurationKt.toDuration(30, DurationUnit.SECONDS);
    }

    public static final void launch(AppScope appScope, Flow source, Function1 transform, Object returnValue, Function2 action) {
        // The constructor takes action before returnValue, unlike this method's parameter order,
        // and its last argument is always null here; the coroutine is launched, not awaited.
        BuildersKt.launch(appScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new ChannelWriter(source, transform, action, returnValue, null));
    }
}
