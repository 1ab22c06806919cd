/*
 * Three motion states; declaration order fixes the ordinals Off 0, Active 1, Stationary 2.
 */
package app.tracking;

public enum MotionState {
    Off,
    Active,
    Stationary
}
