/*
 * Immutable pair tagged with a kind, which also serves as a task listener.
 */
package app.support;

import java.util.Map;

import app.tasks.PendingTask;
import app.tasks.TaskCompleteListener;

/**
 * Two values. Kind 2 is also a listener that, once the task completes, removes second from the
 * map held in ((ObjectPair) first).second.
 */
public final class ObjectPair implements TaskCompleteListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ObjectPair(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * ObjectPair is not a TaskCancelListener, so QueuedListener calls this for canceled tasks too.
     * Kind 2 then removes the entry keyed by second; other kinds do nothing.
     */
    @Override
    public void onComplete(PendingTask task) {
        if (kind == 2) {
            ((Map) ((ObjectPair) first).second).remove(second);
        }
    }
}
