/*
 * Hosts one web tab of the main screen around an AppWebView, which is created lazily when the
 * fragment resumes and only while the user is logged in. newInstance puts the URL and identifier
 * into the arguments, and onViewCreated reads them back before the first onResume loads the page.
 * Back presses first step through the web view's history. An application-wide lifecycle callback
 * is registered in onCreate and removed in onDestroy. Based on the tracker's started-activity
 * count, it sends foreground and background events to the web view.
 */
package pro.xworld.app.ui.web

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import ui.binding.FragmentTabWebBinding
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.main.BaseMainFragment
import pro.xworld.app.utils.NetworkUtils
import pro.xworld.app.webview.AppWebView
import pro.xworld.app.webview.webcreator.WebViewListenerAdapter

class WebTabFragment : BaseMainFragment() {
    /**
     * Null if the arguments are missing, and "" if the key is absent.
     */
    private var tabUrl: String? = null
    private var tabIdentifier: String? = null
    private lateinit var binding: FragmentTabWebBinding
    /**
     * Null until the first load in onResume and again after onDestroy, so every use goes through
     * ?.
     */
    private var webView: AppWebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTabWebBinding.inflate(inflater)
        return binding.root
    }

    override fun getPageName(): String {
        return tabIdentifier ?: ""
    }

    /**
     * Returning true consumes the back press after going back one page; with no history, the base
     * class decides.
     */
    override fun shouldInterceptBack(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return super.shouldInterceptBack()
    }

    private fun loadWebView() {
        // When the web view reports isActivityAlive, nothing is rebound, so a later onResume keeps
        // the current page.
        if (webView?.isActivityAlive == true) {
            return
        }
        // A logged-out user gets no web view; the next onResume tries again.
        if (!UserPrefs.getInstance(WorldApplication.getInstance()).isLoggedIn()) {
            return
        }
        // The view is created only once, and later passes reuse it and only rebind and reload it.
        if (webView == null) {
            val context = binding.framelayout.context
            webView = AppWebView(context)
            // Index 0 puts the web view beneath the error page and progress bar in the same frame.
            binding.framelayout.addView(webView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

            bindClickListeners()
        }

        webView?.let { wb ->
            wb.addListener(object : WebViewListenerAdapter() {
                // When the web view signals onResume, the host activity's back press is triggered.
                override fun onResume() {
                    this@WebTabFragment.activity?.onBackPressed()
                }
            })
            val intent: Intent? = this@WebTabFragment.activity?.intent
            val ctx = this@WebTabFragment.activity
            val errorPageView = binding.webviewError.root
            wb.bindHost(
                ctx,
                errorPageView,
                binding.progress,
                intent
            )
            wb.enableFullProgress()
            // tabUrl was set in onViewCreated, which runs before onResume.
            wb.startLoad(tabUrl)
        }
    }

    private fun bindClickListeners() {
        // 加载失败错误页的点击事件
        binding.webviewError.root.setOnClickListener { v: View? ->
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (webView != null) {
                    webView?.reload()
                }
            }
        }
        binding.webviewError.reloadButton.setOnClickListener {
            webView?.reload()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded after the base handling, with the same request code the web view
        // started.
        webView?.dispatchActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabUrl = arguments?.getString("extra.tab_url", "")
        tabIdentifier = arguments?.getString("extra.tab_identifier", "")
    }

    override fun onDestroy() {
        // Because webView is nulled before the callbacks are unregistered, a callback that arrives
        // in between finds no view and does nothing.
        webView?.destroy()
        webView = null
        WorldApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        super.onDestroy()
    }

    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            // A started count of exactly 1 after a start is treated as the app entering the
            // foreground.
            if (WorldApplication.getInstance().activityTracker.getStartedCount() == 1) {
                webView?.sendOnForeground()
            }
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // A count of 0 or less after a stop is treated as the app going to the background.
            if (WorldApplication.getInstance().activityTracker.getStartedCount() <= 0) {
                webView?.sendOnBackground()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback lives for the fragment's lifetime and pairs with the unregister call in
        // onDestroy.
        WorldApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    override fun onResume() {
        super.onResume()
        loadWebView()
        // This comes after loadWebView, so a view created on this resume is also notified; a
        // logged-out user has no view and nothing happens.
        webView?.notifyAppear()
        SAUtils.reportPageView("v1_home_page", getPageName())
    }

    override fun onPause() {
        super.onPause()
        // This pairs with notifyAppear in onResume.
        webView?.sendOnDisappear()
    }

    companion object {
        /**
         * These keys must match the keys read in onViewCreated.
         */
        fun newInstance(tabUrl: String, identifier: String): WebTabFragment {
            return WebTabFragment().apply {
                arguments = bundleOf(
                    "extra.tab_url" to tabUrl,
                    "extra.tab_identifier" to identifier
                )
            }
        }
    }
}
