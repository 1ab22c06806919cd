/*
 * Immutable record that ties an API's name to the builder that makes its service client and to the
 * key identifying that client.
 */
package app.api;

import app.keys.ClientKey;
import app.locationclient.LocationClientBuilder;

public final class ApiDefinition {
    public final String name;
    public final LocationClientBuilder builder;
    public final ClientKey key;

    public ApiDefinition(String name, LocationClientBuilder builder, ClientKey key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }
}
