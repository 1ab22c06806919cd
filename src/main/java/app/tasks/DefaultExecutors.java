/*
 * Provides one shared executor bound to the main looper.
 */
package app.tasks;

import android.os.Looper;

import app.concurrent.LooperExecutor;

public final class DefaultExecutors {
    public static final LooperExecutor MAIN = new LooperExecutor(Looper.getMainLooper());
}
