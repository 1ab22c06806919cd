/*
 * Callback type that BiometricHelper casts a token's value to when it reports results.
 */
package app.biometric;

/**
 * Receives the outcome of a biometric flow: the unlocked value or the error.
 */
public interface BiometricResultCallback {
    void onResult(Object result);

    void onError(Exception exception);
}
