/*
 * Assembles a screen around an AppWebView. The web view is stacked in one FrameLayout with an
 * optional Lottie loading animation, an error page and a top progress indicator, and those
 * overlays are switched from the web view's callbacks as URLs load. Callers go through
 * create(activity), the Builder setters, build() and then Loader.load, which attaches once before
 * each load. Attaching adds the views, then registers a listener that drives the progress
 * presenter and forwards every callback to the caller's optional listener. On each page finish,
 * the sets errorUrls and finishedUrls together with currentUrl decide whether to reveal the web
 * view or leave the error page up.
 */
package pro.xworld.app.webview.webcreator

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.xworld.free.welfare.game.app.io.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.utils.NetworkUtils
import pro.xworld.app.webview.AppWebView
import pro.xworld.app.webview.webcreator.webindicator.BaseIndicatorView
import pro.xworld.app.webview.webcreator.webindicator.WebIndicator
import progress.ProgressController
import progress.ProgressPresenter

class WebGroupCreator private constructor(builder: Builder) {
    /**
     * The attached flag makes view setup and listener registration run once per Loader, however
     * often load or attach is called.
     */
    class Loader(private val creator: WebGroupCreator) {
        private var attached = false

        fun load(url: String?, function: (() -> Unit)?): WebGroupCreator {
            if (!attached) {
                attach()
            }
            return creator.loadUrl(url, function)
        }

        fun attach(): Loader {
            if (!attached) {
                creator.attach()
                attached = true
            }
            return this
        }
    }

    class Builder internal constructor(internal val activity: Activity) {
        internal var container: ViewGroup? = null
            private set

        internal var layoutParams: FrameLayout.LayoutParams? = null
            private set
        internal var errorView: ViewGroup? = null
            private set
        internal var loadingView: View? = null
            private set
        internal var indicator: BaseIndicatorView? = null
            private set
        /**
         * Defaults to true, so addViews builds its own error page and indicator and replaces any
         * views held here.
         */
        internal var showErrorView = true
        internal var webView: AppWebView? = null
            private set
        internal var showLoadingAnimation = false
            private set
        internal var listener: WebViewListenerAdapter? = null
            private set
        /**
         * -0x1 is -1, which as an ARGB Int is opaque white; addViews applies the color only when
         * it is above zero, so with this default the WebIndicator keeps its own color.
         */
        internal var indicatorColor = -0x1

        fun build(): Loader {
            return Loader(WebGroupCreator(this))
        }

        fun setContainerAndParams(
            layout: ViewGroup?,
            params: FrameLayout.LayoutParams?,
        ): Builder {
            container = layout
            layoutParams = params
            return this
        }

        fun setWebView(webView: AppWebView?): Builder {
            this.webView = webView
            return this
        }

        fun setListener(listener: WebViewListenerAdapter?): Builder {
            this.listener = listener
            return this
        }

        fun setShowErrorView(showErrorView: Boolean): Builder {
            this.showErrorView = showErrorView
            return this
        }

        fun setShowLoadingAnimation(showLoadingAnimation: Boolean): Builder {
            this.showLoadingAnimation = showLoadingAnimation
            return this
        }
    }

    private val activity: Activity = builder.activity
    private var container = builder.container
    private val webView = builder.webView
    private var indicator = builder.indicator
    private var progressDialog: ProgressController? = null
    private var errorView: View? = builder.errorView
    private var loadingView = builder.loadingView
    private val showErrorView = builder.showErrorView
    private val showLoadingAnimation = builder.showLoadingAnimation
    private val layoutParams = builder.layoutParams
    private val indicatorColor = builder.indicatorColor
    private val webViewListener = builder.listener
    private val errorUrls: HashSet<String> = hashSetOf()
    private val finishedUrls: HashSet<String> = hashSetOf()
    private var currentUrl: String? = null

    /**
     * Retrying does nothing while offline; otherwise the cache, including disk files, and the
     * history are dropped before the reload. The error page stays up until onPageStarted hides it.
     */
    private fun onErrorViewClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return
        }
        webView?.apply {
            clearCache(true)
            clearHistory()
            reload()
        }
    }

    @SuppressLint("InflateParams")
    private fun addViews(layout: FrameLayout, params: FrameLayout.LayoutParams) {
        // In a FrameLayout, children added later draw on top, so the order below stacks the web
        // view, then the loading animation, then the error page, then the indicator.
        layout.removeAllViews()

        //webview
        webView?.let { layout.addView(it, params) }

        //loading
        if (showLoadingAnimation) {
            //loading
            loadingView = LottieAnimationView(activity).apply {
                setAnimation(R.raw.loading)
                repeatCount = LottieDrawable.INFINITE
                val width = WebIndicator.dp2px(activity, LOADING_WIDTH)
                val loadLayoutParams = FrameLayout.LayoutParams(width, width)
                // Centering uses the whole display, not the layout: on a 1080x2340 screen with a
                // width of 180px, the left margin is 450 and the top margin is 1080.
                loadLayoutParams.leftMargin = (activity.resources.displayMetrics.widthPixels - width) / 2
                loadLayoutParams.topMargin = (activity.resources.displayMetrics.heightPixels - width) / 2
                layout.addView(this, loadLayoutParams)
                // Starts hidden; showLoading reveals it when a load begins.
                visibility = View.GONE
            }
        }
        if (showErrorView) {
            //error view
            errorView = LayoutInflater.from(activity)
                .inflate(R.layout.adfly_webview_network_error, null, false)
            errorView?.let {
                layout.addView(it, params)
                it.visibility = View.GONE
                // A tap on the error page retries through onErrorViewClick.
                it.setOnClickListener(this::onErrorViewClick)
            }

            //indicator
            indicator = WebIndicator(activity).apply {
                //设置颜色
                if (indicatorColor > 0) {
                    setColor(indicatorColor)
                }
                //背景颜色
                setBackgroundColor(Color.WHITE)
                //添加indicator anim
                layout.addView(
                    this, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        WebIndicator.dp2px(activity, INDICATOR_HEIGHT)
                    )
                )
                visibility = View.GONE
            }

        } else {
            // Caller-provided views are added with default layout params instead of the shared
            // params.
            errorView?.let {
                //customer error view
                layout.addView(it)
                it.visibility = View.GONE
            }
            indicator?.let {
                //customer indicator
                layout.addView(it)
            }

            //customer loading view
            if (!showLoadingAnimation) {
                // When showLoadingAnimation is true, the Lottie view has already replaced
                // loadingView and was added above, so it is not added twice.
                loadingView?.let(layout::addView)
            }
        }
    }

    /**
     * Drops every recorded error and started URL, so the next onPageFinished judges currentUrl
     * from scratch.
     */
    fun clearRecords() {
        errorUrls.clear()
        finishedUrls.clear()
    }

    /**
     * Used when the container is missing or is not a FrameLayout; the new frame gets match-parent
     * children.
     */
    private fun createLayout(): ViewGroup {
        val layout = FrameLayout(activity)
        addViews(layout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        //返回用户添加的
        return layout
    }

    /**
     * Only main-frame errors can show the error page. A null URL passes only for ERROR_BAD_URL,
     * and ERROR_UNKNOWN is ignored. Any other code except host lookup must name the page the web
     * view is on. For example, a failing image request stops at the first check, while a host
     * lookup failure for any URL passes every check.
     */
    private fun onReceivedError(url: String?, errorCode: Int, request: WebResourceRequest?) {

        if (request != null && !request.isForMainFrame) {
            return
        }
        if (url == null && errorCode != WebViewClient.ERROR_BAD_URL) {
            return
        }
        if (errorCode == WebViewClient.ERROR_UNKNOWN) {
            return
        }

        if ((errorCode != WebViewClient.ERROR_HOST_LOOKUP &&
                    url != null &&
                    url != webView?.url &&
                    url != webView?.originalUrl)
        ) {
            return
        }
        //add error url
        url?.let(errorUrls::add)
        try {
            errorView?.visibility = View.VISIBLE
            webView?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

        stopLoading()

    }

    /**
     * A null or empty URL, or a missing web view, leaves state untouched. currentUrl is set before
     * loading so the callbacks compare against this load. progressDialog exists only after attach,
     * which Loader.load guarantees; calling this directly before attach skips the progress view.
     */
    fun loadUrl(url: String?, function: (() -> Unit)?): WebGroupCreator {
        if (url.isNullOrEmpty()) {
            return this
        }
        webView?.apply {
            currentUrl = url
            bindHost(this@WebGroupCreator.activity, null, null, this@WebGroupCreator.activity.intent)
            // The caller's function runs after bindHost and before startLoad.
            function?.invoke()
            startLoad(url)
            progressDialog?.getView()?.show()
            showLoading()
        }
        return this
    }

    /**
     * Runs after addViews, so when showErrorView is true, indicator already holds the WebIndicator
     * created there.
     */
    private fun registerListener() {
        indicator?.let {
            progressDialog = ProgressPresenter.create().bindView(it)
        }
        webView?.addListener(object : WebViewListenerAdapter() {
            override fun onProgress(progress: Int) {
                progressDialog?.update(progress)
                webViewListener?.onProgress(progress)
            }

            override fun onError(
                isFailed: Boolean,
                isCommitted: Boolean,
                errorCode: Int,
                msg: String,
                failingUrl: String?,
                request: WebResourceRequest?,
            ) {
                // Errors with isFailed true reach only the caller's listener; the others may
                // switch to the error page first.
                if (!isFailed) {
                    onReceivedError(failingUrl, errorCode, request)
                }
                webViewListener?.onError(
                    isFailed, isCommitted, errorCode, msg, failingUrl, request
                )
            }

            override fun onPageStarted(isMainFrame: Boolean, url: String) {
                // Recording the started URL lets onPageFinished tell a real finish of currentUrl
                // from one that never started.
                finishedUrls.add(url)
                try {
                    errorView?.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                webViewListener?.onPageStarted(isMainFrame, url)
            }

            override fun shouldOverrideUrl(view: WebView, url: String): Boolean {
                // The caller's answer wins; without a listener, no URL is overridden.
                webViewListener?.apply {
                    return shouldOverrideUrl(view, url)
                }
                return false
            }

            override fun onPause() {
                webViewListener?.onPause()
            }

            override fun onResume() {
                webViewListener?.onResume()
            }

            override fun onNativeData(data: WebData?) {
                webViewListener?.onNativeData(data)
            }

            override fun onPageCommitVisible(isVisible: Boolean) {
                //页面响应后结束掉动画，让用户看到元素
                stopLoading()

                webViewListener?.onPageCommitVisible(isVisible)
            }

            // The web view is shown only when currentUrl was started or reached by a history
            // update and no error was recorded. Example: loading A that fails with a host lookup
            // leaves errorUrls {A} and finishedUrls {A}, so the error page stays; A is then
            // removed from finishedUrls and errorUrls is emptied, ready for the next load.
            override fun onPageFinished(isFinished: Boolean) {
                if (!errorUrls.contains(currentUrl) && finishedUrls.contains(currentUrl)) {
                    try {
                        webView?.visibility = View.VISIBLE
                        errorView?.visibility = View.GONE
                        stopLoading()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                finishedUrls.remove(currentUrl)
                if (errorUrls.isNotEmpty()) {
                    errorUrls.clear()
                }
                webViewListener?.onPageFinished(isFinished)
            }

            override fun onTitleReceived(title: String?) {
                webViewListener?.onTitleReceived(title)
            }

            override fun onNavigate() {
                webViewListener?.onNavigate()
            }

            override fun onHistoryUpdated(isSuccess: Boolean, url: String) {
                // A history change counts as a start, so onPageFinished can reveal the page after
                // in-page navigation.
                finishedUrls.add(url)
                webViewListener?.onHistoryUpdated(isSuccess, url)
            }

            override fun onResume2() {
                // super is the adapter's empty hook.
                super.onResume2()
                webViewListener?.onResume2()
            }
        })
    }

    /**
     * A FrameLayout container receives the views directly, using the builder's layout params or
     * match-parent. Any other ViewGroup gets a new frame appended. With no container, the new
     * frame becomes both the container and the activity's content view. Listener registration must
     * come after this, since it binds the indicator created by addViews.
     */
    private fun attach(): WebGroupCreator {
        container?.also {
            if (it is FrameLayout) {
                addViews(it, layoutParams ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            } else {
                it.addView(createLayout())
            }
        } ?: run {
            val layout = createLayout()
            container = layout
            activity.setContentView(layout)
        }
        registerListener()
        return this
    }

    /**
     * Only a LottieAnimationView is shown and animated; any other loading view is left as it is.
     */
    private fun showLoading() {
        (loadingView as? LottieAnimationView)?.apply {
            visibility = View.VISIBLE
            if (!isAnimating) playAnimation()
        }
    }

    private fun stopLoading() {
        // Web view callbacks may arrive off the main thread, so in that case hiding is posted to
        // the main dispatcher.
        if (Looper.getMainLooper().isCurrentThread) {
            hideLoading()
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                hideLoading()
            }
        }

    }

    private fun hideLoading() {
        (loadingView as? LottieAnimationView)?.apply {
            visibility = View.GONE
            if (isAnimating) cancelAnimation()
        }
    }

    companion object {
        /**
         * Both are in dp: the side of the loading animation and the height of the indicator.
         */
        private const val LOADING_WIDTH = 60.0f
        private const val INDICATOR_HEIGHT = 3.0f

        /**
         * A null activity throws NullPointerException instead of returning a builder.
         */
        fun create(activity: Activity?): Builder {
            return activity?.let { Builder(it) }
                ?: throw NullPointerException("activity can not null")
        }
    }
}
