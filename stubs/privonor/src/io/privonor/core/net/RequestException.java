// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/**
 * A failed request: the HTTP status (or a 7xx code for a local failure) and the error body, if any.
 */
public class RequestException extends Exception {
    private final int code;
    private final String errorBody;

    public RequestException(String message, int code) {
        this(message, (String) null, code);
    }

    public RequestException(String message, String errorBody, int code) {
        super(message);
        this.code = code;
        this.errorBody = errorBody;
    }

    public RequestException(String message, Exception cause, int code) {
        super(message, cause);
        this.code = code;
        this.errorBody = null;
    }

    @Override
    public String toString() {
        return "RequestException{code=" + code + ", message=" + getMessage() + ", body=" + errorBody + '}';
    }
}
