// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/**
 * Source of the executors tasks run on; see DefaultExecutorProvider.
 */
interface ExecutorProvider {
}
