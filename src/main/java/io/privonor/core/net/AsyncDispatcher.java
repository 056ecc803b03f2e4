/*
 * Runs work on shared executors picked by an ExecutorThread constant, and for value-returning work
 * hands the value or the exception to a ResultCallback. submitForResult wraps the Callable in a
 * DispatchedTask and queues runAndDeliver on the executor for NETWORK. runAndDeliver passes the
 * outcome to deliverSuccess or deliverError, which post the callback through executorFor for MAIN.
 * All executors come from the one DefaultExecutorProvider held by the instance that getInstance
 * returns.
 */
package io.privonor.core.net;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class AsyncDispatcher {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static volatile AsyncDispatcher instance = null;
    private AsyncDispatcher() {
    }

    private final ExecutorProvider provider = new DefaultExecutorProvider();


    public static AsyncDispatcher getInstance() {
        if (instance == null) {
            instance = new AsyncDispatcher();
        }
        return instance;
    }

    /**
     * Queues the task on the chosen executor and returns that same DispatchedTask, so the caller
     * keeps a handle to what was queued.
     */
    public final DispatchedTask<?> submit2(ExecutorThread io, Runnable task) {
        DispatchedTask<?> dispatchedTask = new DispatchedTask<>(task);
        executorFor(io).submit(dispatchedTask);
        return dispatchedTask;
    }

    public final <T> DispatchedTask<T> submitForResult(Callable<T> task, ResultCallback<T> callback) {
        ExecutorThread workerThread = ExecutorThread.NETWORK;
        ExecutorThread resultThread = ExecutorThread.MAIN;
        DispatchedTask<T> dispatchedTask = new DispatchedTask<>(task);
        // Returns at once; the work and the callback both run later, starting on the executor
        // mapped to NETWORK.
        executorFor(workerThread).execute(() -> runAndDeliver(dispatchedTask, workerThread, resultThread, callback));
        return dispatchedTask;
    }

    private <T> void runAndDeliver(DispatchedTask<T> task, ExecutorThread workerThread, ExecutorThread resultThread, ResultCallback<T> callback) {
        try {
            // Exceptions from running the task or reading its result are caught below and sent to
            // onError, so they do not escape on the worker thread.
            task.run();
            T result = task.get();
            deliverSuccess(workerThread, resultThread, result, callback);
        } catch (Exception e) {
            deliverError(workerThread, resultThread, e, callback);
        }
    }

    public final void runOnMain(Runnable run) {
        executorFor(ExecutorThread.MAIN).execute(run);
    }

    @NonNull
    public final ExecutorService executorFor(ExecutorThread thread) {
        // selects the pool by the position of the constant in ExecutorThread
        int ordinal = thread.ordinal();
        // Example: ordinal 0 gets the io pool, ordinal 2 gets the main-thread executor, and
        // ordinal 1 or any other value gets the single-thread disk pool.
        if (ordinal == 0) {
            return ((DefaultExecutorProvider) provider).getIoExecutor();
        }
        if (ordinal == 2) {
            return ((DefaultExecutorProvider) provider).getMainExecutor();
        }
        return ((DefaultExecutorProvider) provider).getDiskExecutor();
    }

    private <T> void deliverSuccess(ExecutorThread workerThread, ExecutorThread resultThread, T data, ResultCallback<T> callback) {
        // With a null callback the outcome is dropped and nothing is posted.
        if (callback == null) {
            return;
        }

        if (workerThread == resultThread) {
            callback.onSuccess(data);
        }

        ExecutorService executor = executorFor(resultThread);
        executor.execute(() -> callback.onSuccess(data));
    }

    private <T> void deliverError(ExecutorThread workerThread, ExecutorThread resultThread, Exception error, ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }

        if (workerThread == resultThread) {
            callback.onError(error);
        }

        ExecutorService executor = executorFor(resultThread);
        executor.execute(() -> callback.onError(error));
    }
}
