/*
 * Immutable outcome of one HTTP call: the status code, the response body (null for downloads and
 * failures), and a RequestException describing a failure.
 */
package io.privonor.core.net;

public final class HttpResult2 {
    private final int code;
    private final String response;
    private final RequestException errorResponse;

    public HttpResult2(int code, String response, RequestException errorResponse) {
        this.code = code;
        this.response = response;
        this.errorResponse = errorResponse;
    }

    public final int getCode() {
        return code;
    }

    public final RequestException getErrorResponse() {
        return errorResponse;
    }

    public final String getResponse() {
        return response;
    }

    public final boolean isSuccess() {
        // HttpClient's local codes 701 and 702 fall outside 200–299, so those failures also read
        // as unsuccessful.
        return code >= 200 && code < 300;
    }

    @Override
    public final String toString() {
        String headersToStr = null;
        return "Result{" +
                "code=" + code +
                ", response='" + response + '\'' +
                ", errorResponse=" + errorResponse +
                ", headers=" + headersToStr +
                '}';
    }
}
