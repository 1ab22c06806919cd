package k2;

/**
 * Takes one value.
 */
public interface d_2 {
    void b(Object value);
}
