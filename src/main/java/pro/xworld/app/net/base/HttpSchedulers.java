/*
 * Supplies an RxJava Scheduler for HTTP work, backed by one lazily built five-thread pool that all
 * callers share and that is rebuilt once it has been shut down.
 */
package pro.xworld.app.net.base;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpSchedulers {
    private static volatile ExecutorService mExecutorService;

    private static ExecutorService executorService() {
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            synchronized (HttpSchedulers.class) {
                // Checked again under the lock so that racing first callers create only one pool.
                if (mExecutorService == null || mExecutorService.isShutdown()) {
                    // Equal core and maximum sizes with an unbounded queue cap running threads at
                    // five; extra tasks wait in the queue.
                    mExecutorService = new ThreadPoolExecutor(5, 5, 60, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return mExecutorService;
    }

    /**
     * http请求线程
     *
     * @return Scheduler
     */
    public static Scheduler http() {
        return Schedulers.from(executorService());
    }
}
