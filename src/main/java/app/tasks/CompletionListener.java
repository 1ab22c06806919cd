/*
 * A QueuedListener with no continuation task to complete after the listener runs.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class CompletionListener extends QueuedListener {
    public CompletionListener(Executor executor, Object listener) {
        super(executor, listener, null);
    }
}
