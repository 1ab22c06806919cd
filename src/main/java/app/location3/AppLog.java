package app.location3;

/**
 * Every message goes through the one static scope.
 */
public abstract class AppLog {
    public static final w3.a_2 scope = h5.c0_2.c(b2.a_2.H(h5.c0_2.d(), h5.k0_2.a));
    /**
     * volatile makes a newly assigned logger visible to all threads.
     */
    public static volatile r0.c_2 logger;

    /**
     * Rejects a null message, then starts a new task per call instead of writing here.
     */
    public static void log(String message) {
        w4.h_2.e(message, "message");
        e1.b_2 task = new e1.b_2(message, null, 12);
        h5.c0_2.o(scope, null, task, 3);
    }
}
