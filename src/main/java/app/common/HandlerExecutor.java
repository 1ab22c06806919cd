/*
 * Adapts an Android Handler to the Executor interface by posting each runnable to the handler's
 * queue. The mode chosen at construction decides whether a failed post is ignored or raised.
 */
package app.common;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;
    // 0 posts without checking; other modes reject when the handler cannot post
    public final int mode;

    public final void execute(Runnable runnable) {
        switch(this.mode) {
            case 0:
                this.handler.post(runnable);
                break;
            case 1:
                // Calling getClass on a null runnable throws NullPointerException, so null is
                // rejected before posting. Handler.post returns false once the looper is quitting,
                // and that result becomes a RejectedExecutionException.
                runnable.getClass();
                if (!this.handler.post(runnable)) {
                    throw new RejectedExecutionException(this.handler + " is shutting down");
                }
                break;
            default:
                runnable.getClass();
                if (!this.handler.post(runnable)) {
                    throw new RejectedExecutionException(this.handler + " is shutting down");
                }
        }

    }

    public HandlerExecutor(Handler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }
}
