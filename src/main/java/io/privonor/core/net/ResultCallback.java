package io.privonor.core.net;

/**
 * Result of a task run through AsyncDispatcher, delivered on the result thread.
 */
public interface ResultCallback<T> extends Callback<T> {
}
