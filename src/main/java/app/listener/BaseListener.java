package app.listener;

/**
 * Marker type of every listener a CurrentLocationRequest can hold.
 */
public interface BaseListener {
}
