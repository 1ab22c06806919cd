package app.location3;

/**
 * Receives the values KeyEventPlugin forwards for kinds other than 2 and 3.
 */
public interface k0_2 {
    void g(Object value);
}
