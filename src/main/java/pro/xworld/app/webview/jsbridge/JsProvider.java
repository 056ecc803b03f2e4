package pro.xworld.app.webview.jsbridge;

/**
 * Base of the objects registered with XWebView.addJsBridge: their public {@link JsMethod}
 * methods, each taking one {@link JsRequest}, are what a page can call.
 */
public abstract class JsProvider {
}
