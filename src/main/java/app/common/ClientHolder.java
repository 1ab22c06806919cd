package app.common;

/**
 * Holds a single ApiClient reference.
 */
public final class ClientHolder {
    public final ApiClient client;

    public ClientHolder(ApiClient client) {
        this.client = client;
    }
}
