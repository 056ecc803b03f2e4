// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/**
 * Answer to a request enqueued on HttpClient.
 */
public interface HttpCallback extends Callback<HttpResult2> {
}
