/*
 * Single-method callback that receives one value of any type.
 */
package app.input;

/**
 * Takes one value.
 */
public interface ValueConsumer {
    void accept(Object value);
}
