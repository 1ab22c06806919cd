/*
 * Immutable holder for a single ApiClient reference.
 */
package app.common;

import app.client.ApiClient;

public final class ClientHolder {
    public final ApiClient client;

    public ClientHolder(ApiClient client) {
        this.client = client;
    }
}
