/*
 * Stateless key type; every instance is distinct and carries no data.
 */
package app.keys;

/**
 * Identifies the client of one API. Keys compare by identity, so two APIs never share a client.
 */
public final class ClientKey {
    public ClientKey(int kind) {
    }
}
