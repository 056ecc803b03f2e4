/*
 * Runs the splash screen, which shows a spinning logo and a 20-second progress bar while
 * SplashViewModel loads init data and an optional popup page, then hands off to the next page. A
 * successful init sets dataLoaded and routes any deeplink. The popup stream either marks the popup
 * dismissed at once or loads its URL into a pooled AppWebView inside flContainer. The web
 * listener, the skip tap and the skip countdown all go through updateWebState, where popShown lets
 * only the first show-or-hide outcome take effect. gotoNextPage is the single exit, gated on four
 * flags so the hand-off happens exactly once.
 */
package pro.xworld.app.ui.splash

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.WebResourceRequest
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.xworld.free.welfare.game.app.io.R
import ui.binding.WelcomeActivityBinding
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import me.jessyan.autosize.internal.CustomAdapt
import pro.xworld.app.deeplink.DeeplinkHelper
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.main.countDown
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.webview.AppWebView
import pro.xworld.app.webview.cacheload.WebViewPool
import pro.xworld.app.webview.webcreator.WebGroupCreator
import pro.xworld.app.webview.webcreator.WebViewListenerAdapter
import java.util.concurrent.TimeUnit

class WelcomeActivity : PageRouteActivity(), CustomAdapt {
    private lateinit var binding: WelcomeActivityBinding
    private lateinit var viewModel: SplashViewModel
    private var timerDisposable: Disposable? = null
    private var rotationAnimator: ObjectAnimator? = null
    private var startTime = 0L
    private var webView: AppWebView? = null
    private var webGroupCreator: WebGroupCreator? = null
    private lateinit var launcher: ActivityResultLauncher<Intent>
    private var webStartTime = 0L
    /**
     * Set by the first updateWebState call so later web callbacks are ignored. The skip tap and
     * the countdown end clear it so a hide can still go through. startSplash reads it when
     * retrying.
     */
    private var popShown = false
    private var skipJob: Job? = null
    /**
     * Set only by the skip tap. It decides whether a hide shrinks the popup container or goes
     * straight to gotoNextPage.
     */
    private var skipReady = false
    /**
     * dataLoaded, popDismissed, launchingWeb and navigated together gate gotoNextPage.
     */
    private var dataLoaded = false
    private var popDismissed = false
    private var launchingWeb = false
    private var navigated = false
    /**
     * The progress bar has two steps per percent, so the label divides by progressMax / 100 = 2.
     */
    private val progressMax = 200
    /**
     * Full URL of the popup page, also sent with every step-timing report.
     */
    private var pendingUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 带 FLAG_ACTIVITY_BROUGHT_TO_FRONT 启动时直接结束
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // Returns before binding and viewModel are set. onDestroy still runs, but everything
            // it touches is nullable and still null here.
            finish()
            return
        }
        setupWindow()
        binding = WelcomeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        WebViewPool.getInstance().init(application)
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why it runs in onCreate.
        registerLauncher()

        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        viewModel.refresh()
        // The timer starts right away, not after ready. startSplash runs on every ready emission
        // but queries only when ready holds true.
        startProgress()
        viewModel.ready.observe(this) { startSplash() }
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        rotationAnimator?.cancel()
        rotationAnimator = null
        timerDisposable?.dispose()
        releaseResources()
    }


    override fun onPause() {
        super.onPause()
        // Pausing keeps the current angle so onResume continues from it instead of restarting.
        if (rotationAnimator?.isRunning == true) {
            rotationAnimator?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (rotationAnimator?.isPaused == true) {
            rotationAnimator?.resume()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) setupWindow()
    }

    override fun isBaseOnWidth(): Boolean = false
    /**
     * With isBaseOnWidth false, AutoSize scales the layout by screen height against a 667dp design
     * height.
     */
    override fun getSizeInDp(): Float = 667f

    private fun setupWindow() {
    }

    private fun startSplash() {
        startTime = System.currentTimeMillis()
        binding.btnRetry.visibility = View.GONE
        binding.clProgress.visibility = View.VISIBLE
        startSpinner()
        // isDisposed != false is true both when no timer exists and when the last one was
        // disposed. So a retry restarts the bar from 0, while a running timer is left alone.
        if (timerDisposable?.isDisposed != false) startProgress()
        if (viewModel.ready.value == true) {
            // Passes false when the launch intent carries a deeplink URI, or on a retry after the
            // popup was already shown.
            viewModel.queryInit(intent?.data == null && !popShown)
        }
    }

    private fun observeViewModel() {
        viewModel.initResult.observe(this) { res ->
            if (res == null) {
                SAUtils.reportPageResult("failed", "new_splash", "error")
                binding.btnRetry.visibility = View.VISIBLE
                binding.clProgress.visibility = View.GONE
                forceProgressToEnd()
                SAUtils.reportHomeModuleView(if (startTime > 0) System.currentTimeMillis() - startTime else 0L, "first_loading_failed")
                return@observe
            }
            if (res.isSuccess) {
                SAUtils.reportPageResult("success", "new_splash", "load_success")
                forceProgressToEnd()
                SAUtils.reportHomeModuleView(if (startTime > 0) System.currentTimeMillis() - startTime else 0L, "first_loading_success")
                dataLoaded = true
                // Deeplink data is handed over before navigation. Any exception is printed and
                // swallowed, so it cannot block gotoNextPage.
                routeDeeplink()
                gotoNextPage()
            } else {
                SAUtils.reportPageResult("failed", "new_splash", "code: ${res.code}, msg: ${res.message}")
                binding.btnRetry.visibility = View.VISIBLE
                binding.clProgress.visibility = View.GONE
                forceProgressToEnd()
                SAUtils.reportHomeModuleView(System.currentTimeMillis() - startTime, "first_loading_failed")
            }
        }

        viewModel.popData.observe(this) { data ->
            if (data == null || data.url.isNullOrEmpty()) {
                popDismissed = true
                gotoNextPage()
                return@observe
            }
            showPopup(data)
        }
    }

    private fun releaseResources() {
        // The WebView is detached from its parent and has JavaScript turned off before destroy is
        // called.
        webView?.also { localWebView ->
            (localWebView.parent as? ViewGroup)?.removeView(localWebView)
            localWebView.settings.javaScriptEnabled = false
            // 移除所有WebView的子视图
            localWebView.removeAllViews()
            localWebView.destroy()
        }
        webGroupCreator?.clearRecords()
        // Cancelling the countdown job stops its tick and finish callbacks from touching views
        // after destroy.
        skipJob?.cancel()
    }

    private fun routeDeeplink() {
        try {
            val deepLink = intent?.data
            DeeplinkHelper.checkDeeplinkData(deepLink, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The default of 1dp is what updateWebState uses to shrink the container. If applyDimension
     * throws, system density is used with rounding, e.g. 1dp at density 2.75 gives (2.75 +
     * 0.5).toInt() = 3.
     */
    private fun dpToPx(dp: Float = 1f): Int {
        return try {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
        } catch (e: Exception) {
            (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
    }

    private fun launchWebPage(data: WebData?) {
        data ?: return
        val intent = WebViewActivity.buildIntentFromData(this, data) ?: return
        // Blocks gotoNextPage until onLaunchResult clears the flag when the launched page
        // returns.
        launchingWeb = true // 标记正在启动 WebViewActivity
        launcher.launch(intent)
    }

    private fun gotoNextPage() {
        // There are five callers, which may fire in any order; whichever satisfies the last
        // condition triggers the hand-off. Init must have succeeded, the popup must be resolved,
        // no WebViewActivity may be pending, and no navigation may have happened yet.
        if (!dataLoaded || !popDismissed || launchingWeb || navigated) return
        // Set before starting the next page so any re-entrant call returns at the check above.
        navigated = true
        startPageAndFinish(getIntentFromWelcome())
    }

    private fun initViews() {
        SAUtils.reportPageResult("page_view", "new_splash")
        binding.progress.max = progressMax
        // A retry re-runs the whole start sequence: spinner, timer and init query.
        binding.tvRetry.setOnClickListener { startSplash() }
        startSpinner()
    }

    private fun showPopup(data: PopBean) {
        val url = data.url
        if (url.isNullOrEmpty()) return
        // webStartTime is reset here, so the first reportStep measures time from this point.
        pendingUrl = ClickWebPageHandler.toFullUrl(url)
        webStartTime = System.currentTimeMillis()
        webView = WebViewPool.getInstance().obtain(this@WelcomeActivity, false)
        webGroupCreator =
            WebGroupCreator.create(this@WelcomeActivity).setContainerAndParams(
                binding.flContainer, FrameLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            ).setWebView(webView).setShowLoadingAnimation(true)
                .setListener(object : WebViewListenerAdapter() {
                    override fun onError(
                        isForMainFrame: Boolean,
                        code: Boolean,
                        errCode: Int,
                        message: String,
                        failingUrl: String?,
                        request: WebResourceRequest?
                    ) {
                        // A load error counts as a hide outcome. Unless skip was tapped, this
                        // marks the popup dismissed and tries to navigate.
                        reportStep("webError")
                        updateWebState(false)
                    }

                    override fun onResume() {
                    }

                    override fun onPause() {}

                    override fun onPageStarted(commit: Boolean, url: String) {
                        super.onPageStarted(commit, url)
                        reportStep("webStart")
                    }

                    // Data sent from the page opens WebViewActivity, which holds navigation until
                    // its result returns.
                    override fun onNativeData(data: WebData?) = launchWebPage(data)
                    override fun onPageCommitVisible(dom: Boolean) {
                        super.onPageCommitVisible(dom)
                        reportStep("webVisible")
                        // Both commit-visible and finished call updateWebState(true, data);
                        // popShown makes only the first one count.
                        updateWebState(true, data)
                    }

                    override fun onPageFinished(commit: Boolean) = updateWebState(true, data)
                }).build().attach().load(pendingUrl) { reportStep("webInit") }
        // Transparent, so the splash underneath stays visible while the page loads.
        webView?.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun registerLauncher() {
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLaunchResult(result)
        }
    }

    private fun onLaunchResult(result: ActivityResult) {
        launchingWeb = false
        gotoNextPage()
    }

    private fun reportStep(webStart: String) {
        val now = System.currentTimeMillis()
        // Reports the gap since the previous step, then moves the mark. For example, steps at
        // 120ms and 450ms after showPopup report 120 and 330.
        SAUtils.reportSourcePerformance(pendingUrl, webStart, now - webStartTime)
        webStartTime = now
    }

    private fun startSpinner() {
        // After forceProgressToEnd cancels the animator, isRunning is false, so the same animator
        // is restarted from 0°.
        if (rotationAnimator?.isRunning == true) return
        rotationAnimator?.cancel()
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(binding.ivX, "rotation", 0f, 360f).apply {
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                duration = 1200L
            }
        }
        rotationAnimator?.start()
    }


    private fun startProgress() {
        // 进度条每20ms更新一次，20s 走满
        Observable.interval(20, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    timerDisposable = d
                }

                override fun onNext(t: Long) {
                    val millisecond = t * 20
                    // t counts 20ms ticks. At t = 500, 10000ms * 200 / 20000 = 100, which the
                    // label shows as 50%. At t = 1000, it reaches 200 and takes the timeout
                    // branch.
                    val percent = (millisecond * binding.progress.max / (20L * 1000))
                    if (percent < progressMax) {
                        binding.progress.progress = percent.toInt()
                        binding.tvProgress.text = String.format(
                            "%d%%",
                            binding.progress.progress / (progressMax / 100)
                        )
                    } else {
                        // Timeout shows retry. forceProgressToEnd disposes the timer, so this
                        // branch runs only once per timer.
                        binding.btnRetry.visibility = View.VISIBLE
                        binding.clProgress.visibility = View.GONE
                        forceProgressToEnd()
                        SAUtils.reportPageResult("failed", "new_splash", "progress: arrived period")
                    }
                }

                override fun onComplete() {
                    timerDisposable?.takeIf { !it.isDisposed }?.dispose()
                }

                override fun onError(e: Throwable) {
                    timerDisposable?.takeIf { !it.isDisposed }?.dispose()
                    // If the error has no cause, the reported text reads "null".
                    SAUtils.reportPageResult("failed", "new_splash", "progress: ${e.cause?.message}")
                }
            })
    }

    private fun forceProgressToEnd() {
        timerDisposable?.takeIf { !it.isDisposed }?.dispose()
        rotationAnimator?.cancel()
        // 198 of 200 matches the 99% label; the bar is never shown full.
        binding.progress.progress = progressMax - 2
        binding.tvProgress.text = String.format(
            "%d%%", 99
        )
    }

    private fun showSkipCountdown(sec: Long) {
        binding.tvSkip.visibility = View.VISIBLE
        var skipText = getString(R.string.skip)
        binding.tvSkip.text = "$skipText (${sec}s)"
        skipJob?.cancel()
        // When the countdown ends, popShown is cleared so this hide is not ignored by
        // updateWebState's guard.
        skipJob = countDown(
            time = sec,
            start = {},
            finish = {
                popShown = false
                updateWebState(false)
            },
            tick = { remain ->
                binding.tvSkip.text = "$skipText (${remain}s)"
            })

        // Tapping skip hides the popup immediately instead of waiting for the countdown, and goes
        // on to the next page once the init data has loaded.
        binding.tvSkip.setOnClickListener {
            popShown = false
            skipReady = true
            updateWebState(false)
            gotoNextPage()
        }
    }

    private fun updateWebState(show: Boolean, data: PopBean? = null) {
        // Only the first call after popShown was cleared takes effect; repeated page callbacks
        // return here.
        if (popShown) return
        popShown = true
        if (show) {
            val layoutParams = binding.flContainer.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            // Falls back to 3 seconds when the popup gives no skip value. The countdown starts
            // even when data is null.
            showSkipCountdown(data?.skip ?: 3L)
            // Without data there is nothing to report, so the pop report is skipped.
            data ?: return
            viewModel.reportPop(data)
        }
        // 弹窗消失标记：命中回调，或显示失败路径直接设置
        if (!show) {
            popDismissed = true
            // Without a skip tap, the container keeps its size and navigation is tried right away.
            if (!skipReady) {
                gotoNextPage()
                return
            }
            val layoutParams = binding.flContainer.layoutParams as ConstraintLayout.LayoutParams
            // After a skip, the container shrinks to 1dp by 1dp, using dpToPx's default argument.
            layoutParams.height = dpToPx()
            layoutParams.width = layoutParams.height
        }
    }
}
