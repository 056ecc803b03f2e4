package pro.xworld.app.webview.jsbridge;

import java.lang.ref.WeakReference;

import pro.xworld.app.webview.XWebView;

/**
 * Sends the replies of one bridge call to the JS callback the page named in its request. A call
 * may be answered more than once (an error first, the result after a permission grant) until it
 * is closed.
 */
public class JsReplier {
    private final WeakReference<XWebView> webViewRef;
    private final String callback;
    private boolean closed;

    public JsReplier(XWebView webView, String callback) {
        this.webViewRef = new WeakReference<>(webView);
        this.callback = callback;
    }

    public void send(JsResponse response) {
        XWebView webView = webViewRef.get();
        if (closed || webView == null || webView.destroyed || callback == null || callback.isEmpty()) {
            return;
        }
        webView.callJs(callback, response.toJson());
    }

    public void close() {
        closed = true;
    }
}
