/*
 * Hosts a single web page in a pooled web view, configured entirely from intent extras that the
 * companion builders write and onCreate reads back in a fixed order: window style, title bar,
 * multi-task state, then the web view itself. The page's load callbacks drive the title bar, the
 * timing reports and a one-time mini-game reward request whose result comes back through the view
 * model's live data into the progress widget. In multi-task mode each activity runs as its own
 * document task keyed by gamePid, can be redirected to new URLs through an observable registered
 * with the data center, and unregisters both on destroy.
 */
package pro.xworld.app.ui.web

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.xworld.free.welfare.game.app.io.R

import webaccess.AppEventRecorder

import pro.xworld.app.datacenter.DataCenter
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.net.normal.utils.md5
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.KeyboardHeightFixer
import pro.xworld.app.utils.MultipleTasksHelper
import pro.xworld.app.utils.StatusBarHelper
import pro.xworld.app.utils.UrlUtils2
import pro.xworld.app.utils.getNavigationBarHeight
import pro.xworld.app.utils.getTopInset
import pro.xworld.app.utils.hasNavigationBar
import pro.xworld.app.utils.setDarklStatusBar
import pro.xworld.app.utils.setLightStatusBar
import pro.xworld.app.webview.AppWebView
import pro.xworld.app.webview.cacheload.WebViewPool
import pro.xworld.app.webview.webcreator.WebGroupCreator
import pro.xworld.app.webview.webcreator.WebViewListenerAdapter

import ui.binding.WebViewActivityBinding

import observer.InteractionObserver
import observer.Observable2

/**
 * Open so that subclasses can override supportsOrientationChange; the lateinit fields webView,
 * binding and viewModel are only usable after onCreate has run.
 */
@SuppressLint("LogNotTimber")
open class WebViewActivity : BaseActivity() {
    private lateinit var binding: WebViewActivityBinding
    lateinit var webView: AppWebView
    private var webGroupCreator: WebGroupCreator? = null
    private lateinit var viewModel: WebViewModel

    /**
     * Title passed by the caller; while it is non-empty, titles reported by the page never
     * overwrite it.
     */
    private var webTitle: String? = null
    private var transparent = false
    private var fullscreen = false
    private var titleBarVisible = false
    private var pinClose = false
    /**
     * Start of the current timing interval; reportStayTime measures from here and then moves it to
     * the time of the report.
     */
    private var pageStartTime: Long = 0
    var multipleTasks = false
        private set
    private var innerMiniGame = false
    private var productId: Long = 0
    /**
     * Guards requestMiniGameReward so that the report with the true flag is sent at most once per
     * activity instance, however many progress and page callbacks fire.
     */
    private var rewardRequested = false
    /**
     * True while the progress widget is counting or loading; the progress-complete callback clears
     * it so that its report fires only once per run.
     */
    private var miniGameVisible = false

    var url: String = ""
        private set
    /**
     * Key of this activity's task in the multi-task helper and the data center; when no pid is
     * supplied it falls back to the md5 of the URL, and otherwise to "".
     */
    private var gamePid: String? = ""
    /**
     * URL that was showing before the last redirect from urlObservable; handleBackToOrigin
     * compares the first history entry against it.
     */
    private var targetUrl: String = ""
    private val urlObservable = Observable2<String>()
    /**
     * Makes the first emission from reportLiveData start the mini-game countdown instead of
     * showing a reward amount; later emissions take the normal path.
     */
    private var refreshPending: Boolean = true

    companion object IntentFactory {

        /**
         * 构建 Intent，用于加载指定的 URL。
         *
         * @param context 上下文环境。
         * @param url 目标加载的网页 URL。
         * @param isTrusted 是否标记为可信域名。
         * @param fullscreen 是否以全屏方式展示。
         * @return 构建好的 Intent 实例；若 context 为 null，则返回 null。
         */
        fun buildIntent(
            context: Context?, url: String?, isTrusted: Boolean, fullscreen: Boolean
        ): Intent? {
            // A null context yields a null intent rather than a failure, so callers must check the
            // result before starting it.
            if (context == null) return null
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("link", url)
            intent.putExtra("trusted", isTrusted)
            // The title bar is hidden only for fullscreen; otherwise show_titlebar stays absent
            // and initTitleBar defaults it to true.
            if (fullscreen) {
                intent.putExtra("fullscreen", true)
                intent.putExtra("show_titlebar", false)
            }
            return intent
        }

        /**
         * 根据`WebData`对象构建 Intent，用于加载指定的 URL，并设置可选的显示选项。
         *
         * @param context 上下文
         * @param data 包含 URL、可信标志、全屏标志、标题、方向等信息的数据对象
         * @return 构建好的 Intent，或在无法构建时返回 null
         */
        @JvmStatic
        fun buildIntentFromData(context: Context?, data: WebData): Intent? {
            if (context == null) return null
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("link", data.url)
            intent.putExtra("trusted", data.trusted)
            intent.putExtra("extra_screen_orientation", data.orientation)
            if (data.fullscreen) {
                intent.putExtra("fullscreen", true)
            } else {
                intent.putExtra("fullscreen", false)
            }
            intent.putExtra("show_titlebar", data.showTitleBar)
            if (data.title != null) intent.putExtra("title", data.title)
            intent.putExtra("show_progressbar", data.showProgressBar)
            intent.putExtra("pin_close", data.pinClose)
            intent.putExtra("statusbar_light", data.statusbarLight)

            // The product id is written only for inner mini games, and initMiniGameProgress reads
            // it only in that case, defaulting to 0.
            if (data.innerMiniGame) {
                intent.putExtra("extra_show_inner_mini_game", true)
                intent.putExtra("extra_product_id", data.productId)
            }

            // Only the value 1 turns on multi-task mode. If MultipleTasksHelper.activateTask
            // returns false, the method returns null and no new task is launched; otherwise a new
            // document task is allowed even if one with the same intent already exists.
            if (data.multipleTasks == 1) {
                intent.putExtra("extra_multiple_tasks", true)
                if (data.gameName != null) intent.putExtra("extra_game_name", data.gameName)
                if (data.gamePid != null) intent.putExtra("extra_game_pid", data.gamePid)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                val activate = MultipleTasksHelper.activateTask(data.gamePid, data.url)
                if (!activate) return null
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            }
            return intent
        }
    }

    /**
     * 处理 WebView 内返回操作，优先尝试回到 WebView 的原始页面（initUrl），
     * 若已达到可回退的边界则结束当前多实例任务；WebView 无法回退时按多实例模式关闭或关闭 Activity。
     */
    private fun navigateBack() {
        // Back first walks the page history, unless handleBackToOrigin decides the history has
        // come back to the redirect origin. With no history, multi-task activities close their
        // whole task and ordinary ones just finish.
        if (webView.canGoBack()) {
            if (!handleBackToOrigin()) webView.goBack()
        } else if(multipleTasks) finishMultipleTask()
        else finish()
    }
    // 注册返回栈回调
    private fun registerBackCallback() {
        // Passing this as the lifecycle owner removes the callback when the activity is destroyed;
        // being enabled from the start, it handles every system back press.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBack()
            }
        })
    }

    // 刷新小游戏
    private fun refreshMiniGame() {
        // Restarts loading only when this is an inner mini game whose progress widget is already
        // active, so native data arriving before the first countdown is ignored.
        if (!innerMiniGame) return
        if (!miniGameVisible) return
        binding.wpvProgress.startLoading()
    }

    private fun handleBackToOrigin(): Boolean {
        // Applies only in multi-task mode after at least one redirect from urlObservable has set
        // targetUrl. Example: the history holds the original page and the redirected one (size 2),
        // and entry 0's originalUrl matches targetUrl, so the task is closed instead of going back
        // to the original page.
        if (multipleTasks && targetUrl.isNotEmpty()) {
            val backForwardList = webView.copyBackForwardList()
            try {
                if (backForwardList.size <= 2) {
                    val firstItem = backForwardList.getItemAtIndex(0)
                    //判断是否回到初始页面
                    if (UrlUtils2.isSameUrl(firstItem.originalUrl, targetUrl)) {
                        finishMultipleTask()
                        return true;
                    }
                }
            } catch (e: Exception) {
                    // Any failure while reading the history is logged and treated as "not at
                    // origin", so the caller falls back to a plain goBack.
                    e.printStackTrace()
            }
            return false;
        }
        return false
    }

    private fun initMultipleTasks() {
        multipleTasks = intent.getBooleanExtra("extra_multiple_tasks", false)
        if (!multipleTasks) return
        gamePid = intent.getStringExtra("extra_game_pid")
        // url has already been read in onCreate, so a missing pid can be derived from it; the same
        // URL always gives the same pid.
        if (gamePid.isNullOrEmpty() && url.isNotEmpty()) gamePid = md5(url)
        if (gamePid.isNullOrEmpty()) gamePid = ""
        registerMultipleTask()
    }

    private fun initMiniGameProgress() {
        if (!innerMiniGame) return
        productId = intent.getLongExtra("extra_product_id", 0)

        // 调整 toolbar 的 topMargin
        var LayoutParams = binding.toobar.layoutParams as ConstraintLayout.LayoutParams
        // Pushes the toolbar below the status bar by the status bar's height in pixels, since the
        // mini-game layout draws under it.
        LayoutParams.topMargin = StatusBarHelper.getStatusBarHeight(this)  // topMargin 单位是 px
        binding.toobar.layoutParams = LayoutParams

        // When AppUtils.isTampered reports true, innerMiniGame is cleared, so reward requests and
        // progress refreshes are skipped for the rest of the activity.
        if(AppUtils.isTampered()){
            innerMiniGame=false
            return
        }

        // Each report result first makes the widget visible. A reachDailyMax result shows the
        // daily-limit message and releases the widget, and the remaining branches are skipped.
        viewModel.reportLiveData.observe(this) {
            if (binding.wpvProgress.visibility != View.VISIBLE)
                binding.wpvProgress.visibility = View.VISIBLE

            if (it?.reachDailyMax ?: false) {
                binding.wpvProgress.setStatus(1, resources.getString(R.string.tips_today_max))
                binding.wpvProgress.setIconAndText(2)
                binding.wpvProgress.release()
                return@observe
            }
            //首次进入刷新页面
            if (refreshPending) {
                refreshPending = false
                initMiniGameView()
                return@observe
            }
            //启动加载
            miniGameVisible = true
            binding.wpvProgress.startLoading()
            //没达到最大值，显示可领取的数量
            val amount = it?.build ?: 0
            if (amount > 0) {
                binding.wpvProgress.setStatus(1, resources.getString(R.string.tips_get_packs))
                binding.wpvProgress.setIconAndText(1, "+$amount")
            } else binding.wpvProgress.setIconAndText()
        }
    }

    // 启动小游戏
    private fun initMiniGameView() {
        binding.wpvProgress.setStatus(1, resources.getString(R.string.tips_play_game))
        binding.wpvProgress.setIconAndText()
        binding.wpvProgress.markLoadingStartTime()
        miniGameVisible = true
        // When the countdown completes, one non-initial report is requested; clearing
        // miniGameVisible first stops repeated completions from reporting again.
        binding.wpvProgress.startProgress {
            if(miniGameVisible){
                miniGameVisible = false
                viewModel.requestReport(productId, false)
            }
        }
    }

    // 初始化页面
    private fun initWebView() {
        // The error view is shown only for opaque pages that have not turned off show_progressbar.
        if (url.isEmpty()) closeActivity()
        val showError = intent.getBooleanExtra("show_progressbar", true)
        val showNetworkError = !transparent && showError
        // The web view comes from the shared pool rather than being created here; onDestroy
        // destroys it and asks the pool to prefill.
        webView = WebViewPool.getInstance().obtain(this, false)
        webGroupCreator = WebGroupCreator.create(this)
            .setContainerAndParams(
                binding.flContainer, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            ).setWebView(webView).setShowLoadingAnimation(true).setShowErrorView(showNetworkError)
            .setListener(object : WebViewListenerAdapter() {
                override fun onNavigate() {

                }

                override fun onProgress(progress: Int) {
                    //加载进度大于百分之70就尝试发送领取金币的数据
                    if (progress >= 70) requestMiniGameReward()
                }

                override fun onResume() {
                    // This listener callback steps back in the page history when it can, and
                    // otherwise goes through the same path as the back button.
                    if (webView.canGoBack()) webView.goBack() else navigateBack()
                }

                override fun onPause() {
                    closeActivity()
                }

                override fun onNativeData(data: WebData?) {
                    refreshMiniGame()
                }

                override fun onError(
                    root: Boolean,
                    ignore: Boolean,
                    errorCode: Int,
                    msg: String,
                    description: String?,
                    request: WebResourceRequest?
                ) {
                    // Errors on the root document are not timed; only errors with root false
                    // produce a webError interval.
                    if (root) return
                    reportStayTime("webError")
                }

                override fun onTitleReceived(s: String?) {
                    // Page titles are applied only when the title bar is shown and no title was
                    // supplied; a null or empty page title clears it to "".
                    if (titleBarVisible && webTitle.isNullOrEmpty()) {
                        title = if (s.isNullOrEmpty()) "" else s
                    }
                }

                override fun onPageFinished(isRoot: Boolean) {
                    if (titleBarVisible) {
                        // 显示导航按钮，根据返回栈是否能返回切换显示
                        val canBack2: Boolean = webView.canGoBack()
                        // With history, back is shown and close appears only if pinned; on the
                        // first page, close is the only way out, so it is always shown.
                        if (canBack2) {
                            binding.btnBack.visibility = View.VISIBLE
                            binding.btnClose.visibility = if (pinClose) View.VISIBLE else View.GONE
                        } else {
                            binding.btnBack.visibility = View.GONE
                            binding.btnClose.visibility = View.VISIBLE
                        }
                    }
                    requestMiniGameReward()
                }

                override fun onPageStarted(isRoot: Boolean, url: String) {
                    super.onPageStarted(isRoot, url)
                    reportStayTime("webStart")
                }

                override fun onPageCommitVisible(isRoot: Boolean) {
                    super.onPageCommitVisible(isRoot)
                    reportStayTime("webVisible")
                    requestMiniGameReward()
                }
            }).build().attach().load(url) {
                reportStayTime("webInit")
            }
    }

    //初始化窗口风格
    private fun initWindowStyle() {
        // Read before initTitleBar and initWebView, which both depend on transparent.
        transparent = intent.getBooleanExtra("transparent", false)
        fullscreen = intent.getBooleanExtra("fullscreen", false)
        // 只在透明模式下进行背景调整
        if (transparent) {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            window.setBackgroundDrawable(null)
        }

        // 设置屏幕方向（仅非透明模式有效）
        if (supportsOrientationChange() && !transparent) {
            val orientation: Int = intent.getIntExtra(
                "extra_screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )
            // Only landscape and sensor are passed through; any other value, such as reverse
            // landscape, becomes portrait, which is also the default when the extra is missing.
            requestedOrientation = when (orientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ActivityInfo.SCREEN_ORIENTATION_SENSOR -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        // 设置状态栏样式
        if (fullscreen) {
            setDarklStatusBar()
        } else {
            setLightStatusBar()
            //设置为其他窗口时避免虚拟导航栏遮挡按钮
            binding.flContainer.post {
                if (window != null && window.hasNavigationBar()) {
                    val params = binding.flContainer.layoutParams as ConstraintLayout.LayoutParams?
                    params?.bottomMargin = window.getNavigationBarHeight() + window.getTopInset()
                }
            }
        }
    }

    /**
     * Subclasses can return false to leave the requested orientation untouched.
     */
    open fun supportsOrientationChange(): Boolean {
        return true
    }

    /**
     * Registered only in multi-task mode, under this activity's gamePid, so the data center can
     * send a new URL to this specific task.
     */
    private fun registerUrlObserver() {
        if (!multipleTasks) return
        urlObservable.addObserver(object : InteractionObserver<String> {
            override fun onChanged(observable: Observable2<String>?, s: String?) {
                if (s.isNullOrEmpty()) return
                // Only http and https URLs are accepted; anything else, including null or empty
                // values, is ignored and leaves url and targetUrl unchanged.
                if(!URLUtil.isHttpUrl(s) && !URLUtil.isHttpsUrl(s)) return

                // The previous URL is kept as targetUrl before url is replaced, so that back
                // navigation can later detect a return to it.
                targetUrl = url
                url = s

                webView.startLoad(url)
            }
        })
        DataCenter.getInstance().registerObserverTask(gamePid, urlObservable)
    }

    /**
     * Reports the time since the previous event and then restarts the interval. Example: onCreate
     * at 1000 ms and webInit at 1300 ms report 300; a webStart at 1500 ms then reports 200.
     */
    private fun reportStayTime(key: String?) {
        val currTime = System.currentTimeMillis()
        SAUtils.reportSourcePerformance(url, key, currTime - pageStartTime)
        pageStartTime = currTime
    }

    private fun initClickListeners() {
        binding.btnBack.setOnClickListener { navigateBack() }
        binding.btnClose.setOnClickListener { closeActivity() }
    }

    private fun setTaskLabel() {
        val label = intent.getStringExtra("extra_game_name")
        if (label.isNullOrEmpty()) return
        // From API 33 the task description is built with the builder; older versions use the
        // deprecated label constructor, with the same label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val taskDescription =
                ActivityManager.TaskDescription.Builder().setLabel(label).build()
            setTaskDescription(taskDescription)
        } else {
            @Suppress("DEPRECATION") val taskDescription =
                ActivityManager.TaskDescription(label)
            setTaskDescription(taskDescription)
        }
    }

    fun closeActivity() {
        if (multipleTasks) finishMultipleTask() else finish()
    }

    /**
     * The welcome screen is opened before this task is removed, then the task record is dropped
     * and another foreground task is brought to the front.
     */
    private fun finishMultipleTask() {
        if (!multipleTasks) return
        AppUtils.openWelcomeScreen(this)
        finishAndRemoveTask()
        MultipleTasksHelper.removeTask(gamePid)
        MultipleTasksHelper.moveForegroundTaskToFront()
    }

    private fun requestMiniGameReward() {
        if (!innerMiniGame) return
        if (rewardRequested) return
        rewardRequested = true
        // The true flag marks the initial report sent while the page loads; the countdown in
        // initMiniGameView sends false.
        viewModel.requestReport(productId, true)
    }

    private fun registerMultipleTask() {
        // Records the pid and URL with the helper before setting the task label and the URL
        // observer, both of which use gamePid.
        if (!multipleTasks) return
        MultipleTasksHelper.addTask(gamePid, url)
        setTaskLabel()
        registerUrlObserver()
    }

    private fun initTitleBar() {
        innerMiniGame = intent.getBooleanExtra("extra_show_inner_mini_game", false)
        var showTitleBar = intent.getBooleanExtra("show_titlebar", true)
        // Inner mini games always get a title bar unless the window is transparent, whatever
        // show_titlebar says.
        if (innerMiniGame) showTitleBar = true

        //是否显示标题栏
        if (innerMiniGame) titleBarVisible = !transparent
        else titleBarVisible = !transparent && showTitleBar
        if (!titleBarVisible) binding.toobar.visibility = View.GONE

        //是否显示关闭按钮
        pinClose = intent.getBooleanExtra("pin_close", false)
        if (titleBarVisible && pinClose) binding.btnClose.visibility = View.VISIBLE

        //设置标题
        webTitle = intent.getStringExtra("title")
        // Setting title goes through the setTitle override, which also writes tvTitle.
        if (titleBarVisible) title = if (webTitle.isNullOrEmpty()) "" else webTitle!!

        // Must run after innerMiniGame has been read above and after viewModel has been created in
        // onCreate.
        initMiniGameProgress()
    }

    private fun initWebViewSettings() {
        // Creates the web view first; every setting below uses it.
        initWebView()

        if (intent.getBooleanExtra("offline_html", false))
            webView.markPendingBackground()

        if (intent.getBooleanExtra("ignore_html_path", false))
            webView.markResumePending()

        //信任的域名通知
        if (intent.getBooleanExtra("trusted", false))
            AppEventRecorder.getInstance().record(url, 1L)

        //缓存策略
        if (intent.hasExtra("cache")) {
            val cache = intent.getIntExtra("cache", 0)
            if (cache > 0) webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
            else if (cache == 0) webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        }

        //透明背景
        webView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun isImmersiveEnabled(): Boolean {
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The dark status bar style is reapplied each time a fullscreen window regains focus.
        if (hasFocus && fullscreen) {
            // 恢复状态栏颜色
            setDarklStatusBar()
        }
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so that file choosers or other activities started by the page
        // receive their data.
        webView.dispatchActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageStartTime = System.currentTimeMillis()

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = WebViewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        viewModel = ViewModelProvider(this)[WebViewModel::class.java]
        // A missing link becomes "", which initWebView checks before loading.
        url = intent.getStringExtra("link") ?: ""

        // The order matters: the window style sets transparent, the title bar sets innerMiniGame,
        // the multi-task step sets gamePid, and only then is the web view created and loaded.
        initWindowStyle()
        initTitleBar()
        initMultipleTasks()
        initWebViewSettings()
        KeyboardHeightFixer.attachTo(this)
        registerBackCallback()
        initClickListeners()
    }

    override fun onDestroy() {
        // 完全清理 WebView
        val container = webView.parent as? ViewGroup
        container?.removeView(webView)

        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.destroy()

        webGroupCreator?.clearRecords()

        WebViewPool.getInstance().prefill()
        // Multi-task activities also drop their helper record and their data center registration,
        // so that URL pushes stop reaching this destroyed instance; failures are only logged.
        if (multipleTasks) {
            MultipleTasksHelper.removeTask(gamePid)
            try {
                urlObservable.deleteObservers()
                //任务不再接收刷新数据
                DataCenter.getInstance().unregisterObserverTask(urlObservable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Lifecycle changes are forwarded to the web view: pause and resume as disappear and
        // appear, stop and start as background and foreground.
        webView.sendOnDisappear()
    }

    override fun onResume() {
        super.onResume()
        webView.notifyAppear()
    }

    override fun onStart() {
        super.onStart()
        webView.sendOnForeground()
    }

    override fun onStop() {
        super.onStop()
        webView.sendOnBackground()
    }


    /**
     * Both setTitle overloads mirror the title into the custom toolbar text, since the action bar
     * is hidden.
     */
    override fun setTitle(title: Int) {
        super.setTitle(title)
        binding.tvTitle.setText(title)
    }

    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        binding.tvTitle.setText(title)
    }
}
