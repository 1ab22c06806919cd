/*
 * Single-method callback with the same shape as ValueConsumer.
 */
package app.input;

/**
 * Receives the values KeyEventPlugin kinds 2 and 3 forward.
 */
public interface ValueSink {
    void accept(Object value);
}
