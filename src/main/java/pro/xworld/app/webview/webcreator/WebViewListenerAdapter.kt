/*
 * Gives every XWebView.XWebViewListener callback an empty body, so a subclass overrides only what
 * it needs, as WebGroupCreator's forwarding listener does. URL overriding defaults to false, and
 * onResume2 is an extra open hook that is not on the interface.
 */
package pro.xworld.app.webview.webcreator

import android.webkit.WebResourceRequest
import android.webkit.WebView
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.webview.XWebView

abstract class WebViewListenerAdapter : XWebView.XWebViewListener {
    override fun onProgress(progress: Int) {

    }

    override fun onError(
        isFailed: Boolean,
        isCommitted: Boolean,
        errorCode: Int,
        msg: String,
        failingUrl: String?,
        request: WebResourceRequest?,
    ) {
    }

    override fun onPageStarted(isMainFrame: Boolean, url: String) {
    }

    /**
     * Returning false leaves every URL to the web view.
     */
    override fun shouldOverrideUrl(view: WebView, url: String): Boolean {
        return false
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onNativeData(data: WebData?) {
    }

    override fun onPageCommitVisible(isVisible: Boolean) {
    }

    override fun onPageFinished(isFinished: Boolean) {
    }

    override fun onTitleReceived(title: String?) {
    }

    override fun onNavigate() {
    }

    override fun onHistoryUpdated(isSuccess: Boolean, url: String) {
    }

    /**
     * Declared here rather than inherited, so only listeners typed as this adapter can receive it.
     */
    open fun onResume2() {
    }
}
