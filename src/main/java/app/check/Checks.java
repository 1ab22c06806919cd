/*
 * Static guards that throw before a bad argument is used; each returns normally when its check
 * passes.
 */
package app.check;

import android.text.TextUtils;

/**
 * Argument checks: IllegalArgumentException for empty or false, NullPointerException for null.
 */
public final class Checks {
    public static void requireNonEmpty(String value) {
        // TextUtils.isEmpty is also true for null, so a null value gets IllegalArgumentException
        // here, not NullPointerException.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Listener type must not be empty");
        }
    }

    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    // The message comes first.
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
