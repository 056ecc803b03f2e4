/*
 * Builds the shared executors once, in a static initializer, so every instance hands out the same
 * objects. These are a fixed io pool sized to the processor count, a single-thread disk pool and a
 * main-looper executor.
 */
package io.privonor.core.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class DefaultExecutorProvider implements ExecutorProvider {

    private static final ExecutorService ioPool;
    private static final MainThreadExecutor mainExecutor;
    private static final ExecutorService diskPool;

    static {
        // Example: on a device that reports 8 processors, the io pool gets 8 worker threads.
        int cores = Runtime.getRuntime().availableProcessors();
        ioPool = Executors.newFixedThreadPool(cores, new NamedThreadFactory("io"));
        // One thread, so disk tasks run one at a time in the order they were submitted.
        diskPool = Executors.newSingleThreadExecutor(new NamedThreadFactory("diskIO"));

        Executors.newScheduledThreadPool(cores, new NamedThreadFactory("scheduled"));
        mainExecutor = new MainThreadExecutor();
    }

    public final ExecutorService getDiskExecutor() {
        return diskPool;
    }

    public final ExecutorService getMainExecutor() {
        return mainExecutor;
    }

    public final ExecutorService getIoExecutor() {
        return ioPool;
    }
}
