/*
 * An options type with no fields, accepted by the ApiClient constructor.
 */
package app.client;

public final class ApiOptions {
}
