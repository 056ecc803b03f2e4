// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/**
 * Where a task runs. The order matters: AsyncDispatcher picks the executor by ordinal.
 */
public enum ExecutorThread {
    NETWORK,
    DISK,
    MAIN
}
