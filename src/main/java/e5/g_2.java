package e5;

/**
 * Receives the values KeyEventPlugin kinds 2 and 3 forward.
 */
public interface g_2 {
    void g(Object value);
}
