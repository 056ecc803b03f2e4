package io.privonor.core.net;

/**
 * Source of the executors tasks run on; see DefaultExecutorProvider.
 */
interface ExecutorProvider {
}
