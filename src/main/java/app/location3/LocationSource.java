package app.location3;

/**
 * Implementations provide a one-off read through loadOnce and a stream through getUpdates.
 */
public interface LocationSource {
    Object loadOnce(o4.c_2 completion);

    k5.b0_2 getUpdates();
}
