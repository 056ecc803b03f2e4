package io.privonor.core.net;

/**
 * Answer to a request enqueued on HttpClient.
 */
public interface HttpCallback extends Callback<HttpResult2> {
}
