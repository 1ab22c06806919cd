/*
 * Holds what a biometric flow needs and turns a failure into a GeneralSecurityException for the
 * flow's callback. The token passed to handleFailure must hold a BiometricResultCallback, or the
 * cast throws ClassCastException. The original exception becomes the cause.
 */
package app.biometric;

import android.content.Context;

import java.security.GeneralSecurityException;

import app.misc.SharedHolder;
import app.misc.ValueHolder;
import kotlin.Lazy;

/**
 * Biometric side of the app: its context, the cipher store a successful prompt unlocks and the
 * prompt settings. The prompt is the device's; its result reaches a SavedStateController.
 */
public class BiometricHelper {
    public final Context context;
    public final CipherStore cipherStore;
    /**
     * A Lazy, so the prompt settings are built only when first read.
     */
    public final Lazy<?> promptConfig;

    public BiometricHelper(Context context, CipherStore cipherStore, Lazy<?> promptConfig) {
        this.context = context;
        this.cipherStore = cipherStore;
        this.promptConfig = promptConfig;
    }

    /** Reports the failure, under message, to the callback the token holds (kind 26). */
    public void handleFailure(ValueHolder prompt, SharedHolder token, Exception exception, String message) {
        ((BiometricResultCallback) token.value).onError(new GeneralSecurityException(message, exception));
    }
}
