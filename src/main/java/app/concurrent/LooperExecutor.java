/*
 * Executor that queues every task on the looper's thread, even when called from that thread, so
 * tasks run later and in posting order.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each task by posting it to a Handler on the given looper.
 */
public final class LooperExecutor implements Executor {
    public final Handler handler;

    public LooperExecutor(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public final void execute(Runnable r) {
        handler.post(r);
    }
}
