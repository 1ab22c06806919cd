/*
 * Immutable pair of pairs describing how to register a listener and how to remove it again; both
 * are fixed at construction.
 */
package app.common;

import app.support.ObjectPair;

/**
 * registerCall: first the ListenerHolder, second a PathTracker whose configuration is the
 * register action. unregisterCall: first a PathTracker whose nodes is the remover.
 */
public final class ListenerRegistration {
    public final ObjectPair registerCall;
    public final ObjectPair unregisterCall;

    public ListenerRegistration(ObjectPair registerCall, ObjectPair unregisterCall) {
        this.registerCall = registerCall;
        this.unregisterCall = unregisterCall;
    }
}
