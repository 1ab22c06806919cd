package app.location3;

import app.data.ChannelWriter;

public abstract class LaunchHelper {
    /**
     * minDelay is fixed at 0.
     */
    public static final int minDelay;
    public static final long timeout;

    static {
        minDelay = 0;
        s1.g_2 durationCompanion = e5.a_2.g;
        // 30 seconds as an encoded duration
        timeout = e5.h_2.m(30, e5.c_2.SECONDS);
    }

    /**
     * Wraps source, transform, action and returnValue in one ChannelWriter and hands it to
     * appScope. Nothing comes back to the caller.
     */
    public static final void launch(AppScope appScope, k5.e0_2 source, v4.l_2 transform, Object returnValue, v4.p_2 action) {
        h5.c0_2.o(appScope, null, new ChannelWriter(source, transform, action, returnValue, null), 3);
    }
}
