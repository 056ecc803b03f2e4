/*
 * ExecutorService whose execute posts each Runnable to a Handler on the main looper. Because of
 * this, submit and the other AbstractExecutorService helpers also run their work on the main
 * thread. The lifecycle methods do nothing, and it always reports itself as not shut down and not
 * terminated.
 */
package io.privonor.core.net;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public final class MainThreadExecutor extends AbstractExecutorService {

    /**
     * Bound to the main looper when constructed, so the executor can be created from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void shutdown() {

    }

    @Override
    public final List<Runnable> shutdownNow() {
        return Collections.emptyList();
    }

    @Override
    public final boolean isShutdown() {
        return false;
    }

    @Override
    public final boolean isTerminated() {
        return false;
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return false;
    }

    @Override
    public final void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}
