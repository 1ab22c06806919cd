/*
 * Single abstract method, so a Kotlin lambda can implement it.
 */
package app.tracking;

/**
 * Receives the values KeyEventPlugin forwards for kinds other than 2 and 3.
 */
public interface ValueReceiver {
    void accept(Object value);
}
