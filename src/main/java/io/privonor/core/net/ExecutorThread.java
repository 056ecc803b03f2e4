package io.privonor.core.net;

/**
 * Where a task runs. The order matters: AsyncDispatcher picks the executor by ordinal.
 */
public enum ExecutorThread {
    NETWORK,
    DISK,
    MAIN
}
