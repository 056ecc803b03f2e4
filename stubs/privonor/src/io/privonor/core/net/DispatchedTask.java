// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A task handed to an executor; its result (or failure) is read with get() once it has run.
 */
public final class DispatchedTask<T> extends FutureTask<T> {
    public DispatchedTask(Callable<T> callable) {
        super(callable);
    }

    public DispatchedTask(Runnable runnable) {
        super(runnable, null);
    }
}
