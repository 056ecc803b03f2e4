// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/**
 * Result of a task run through AsyncDispatcher, delivered on the result thread.
 */
public interface ResultCallback<T> extends Callback<T> {
}
