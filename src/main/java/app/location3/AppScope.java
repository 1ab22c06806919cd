package app.location3;

/**
 * Each instance builds its scope once, at construction.
 */
public final class AppScope implements h5.z_2 {
    public final w3.a_2 scope = h5.c0_2.c(b2.a_2.H(h5.c0_2.d(), h5.k0_2.a));

    @Override
    public final m4.h_2 b() {
        // Returns a field of that single scope, so every call yields the same object.
        return this.scope.g;
    }
}
