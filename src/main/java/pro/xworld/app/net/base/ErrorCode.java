/*
 * Negative codes for failures detected on the client side, passed to onFailed or RequestException.
 */
package pro.xworld.app.net.base;

public interface ErrorCode {

    int JSON_PARSE_ERROR = -1000;
    int REQUEST_ERROR = -1001;
    int SERVER_ERROR = -1002;
    int CONNECT_TIMEOUT = -1003;
    int REQUEST_CANCELED = -1004;
    int CLIENT_ERROR = -1005;
}
