/*
 * Two special path-node constants used in place of real keys.
 */
package app.json;

/**
 * Path nodes that stand for no key: DEBUG_INFO_DISABLED prints a note, SKIP prints nothing.
 */
public enum PathMarkers {
    DEBUG_INFO_DISABLED, SKIP
}
