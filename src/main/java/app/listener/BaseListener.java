package app.listener;

/**
 * Marker type of every listener a ListenerHolder can hold.
 */
public interface BaseListener {
}
