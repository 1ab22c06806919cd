package app.location3;

/**
 * Declaration order fixes each constant's ordinal. Reordering changes ordinal() and compareTo
 * results.
 */
public enum MotionState {
    Off,
    Active,
    Stationary
}
