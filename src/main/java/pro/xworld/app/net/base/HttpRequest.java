/*
 * Handle returned by each BaseRequest method, letting the caller cancel the pending call.
 */
package pro.xworld.app.net.base;

public interface HttpRequest {
    void cancel();
}
