/*
 * Adapts the main-looper executor to the TaskExecutor type through a method reference.
 */
package app.tasks;

import app.exec.TaskExecutor;

public final class TaskExecutors {
    // Runs task listeners on the main looper.
    public static final TaskExecutor DEFAULT = DefaultExecutors.MAIN::execute;
}
