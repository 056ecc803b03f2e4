/*
 * Hosts the app library tab: a collapsing header with a row of recently played products above a
 * list of recommended tasks, with autoplaying videos inside the list. The recommend flow runs
 * loadRecommendConfigs, which builds one RecommendView module per config except the last. The last
 * config drives loadFirstPage and then loadMoreRecommend, which fill the shared cplTasks list read
 * by RecommendAdapter. onResume and onPause drive reload decisions and video pause/resume through
 * pauseTimeMillis, lastUserId, isPageResumed and wasResumed. App-type products need the overlay
 * and usage permissions from UsageWindowHelper; a click made before they are granted is parked in
 * pendingProduct until an activity result reports both granted.
 */
package pro.xworld.app.ui.main

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.google.android.material.appbar.AppBarLayout
import com.xworld.free.welfare.game.app.io.R
import databinding.FragmentAppLibraryBinding
import databinding.LayoutAppLibraryHeaderBinding
import app.popup.DismissListener
import app.popup.OverlayCallback
import guide.RecentTipComponent
import pro.xworld.app.AppInfo
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.ProductData
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.networld.wallethelper.WalletChecker
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.recommend.RecommendAdapter
import pro.xworld.app.ui.recommend.RecommendVideoView
import pro.xworld.app.ui.recommend.RecommendViewHolder
import pro.xworld.app.ui.search.SearchActivity1
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.utils.ScrollTopListener
import pro.xworld.app.utils.ScrollTopTracker
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.views.LoadMoreHelper
import pro.xworld.app.views.RecentlyTab
import pro.xworld.app.views.guide.GuideBuilder
import pro.xworld.app.views.guide.GuideController
import pro.xworld.app.ui.recommend.RecommendView
import pro.xworld.usagewindow.PackageUtils
import pro.xworld.usagewindow.UsageWindowHelper
import host.ActivityResultHost
import listener.ActivityResultListener
import java.util.Calendar

/**
 * AppLibrary 页面 Fragment。
 *
 * 配置加载（recommend）：
 * - onResume：距上次暂停满 30 分钟、userId 变化或本地模式 → 拉接口，否则恢复已有推荐模块
 */
class AppLibraryFragment : BaseMainFragment(), HomeTab {

    // ======================== Recommend View Binding ========================
    private lateinit var binding: FragmentAppLibraryBinding
    /**
     * Inflated once in onCreate with no parent and later installed as the adapter header, so it
     * outlives view recreation; its strategyContainer is emptied before new modules are added.
     */
    private lateinit var headerBinding: LayoutAppLibraryHeaderBinding
    /**
     * Created in setupRecycler over cplTasks; the load callbacks mutate that list in place and
     * then notify this adapter.
     */
    private var adapter: RecommendAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Adds the footer view and calls loadMoreRecommend near the end of the list; it is reset on
     * first-page loads and told when a page finishes or fails.
     */
    private var paginator: LoadMoreHelper? = null
    /**
     * Reports scroll distance from the top; its callbacks and onResume drive the library tab
     * highlight through setSelected.
     */
    private var exposureTracker: ScrollTopTracker? = null

    // Recommend 核心数据
    private var rcmdConfig: RcmdConfig? = null
    /**
     * Number of the last list page merged into cplTasks; loadMoreRecommend asks for page + 1 and
     * increments only after a non-empty reply, so a failed or empty page is requested again next
     * time.
     */
    private var page = 1
    /**
     * One module per config except the last one returned by loadRecommendConfigs; paused and
     * resumed together by updateRecommendViews.
     */
    private val recommendViews: MutableList<RecommendView> = ArrayList()
    /**
     * The same list object is handed to RecommendAdapter, so it is only cleared or appended to and
     * never reassigned.
     */
    private val cplTasks: MutableList<CPLTask> = ArrayList()

    // ======================== Recommend 状态 ========================
    // 标记Fragment是否已销毁，用于防止回调中访问已销毁的Fragment
    private var isDestroyed = false
    /**
     * Cleared whenever scrolling goes idle; while it is true, onScrolled skips pausing videos that
     * leave the screen.
     */
    private var scrollSettling = false
    /**
     * Set from AppUtils.isTampered() in onCreate; when true, recommend data comes from
     * loadLocalRecommend, the search button is hidden, and every onResume reloads.
     */
    private var isLocalMode = false
    /**
     * User id the current recommend data was requested for; Long.MIN_VALUE never equals a real id,
     * so resetting to it on error or onDestroyView forces the next onResume to reload.
     */
    private var lastUserId: Long = Long.MIN_VALUE
    /**
     * Time of the last onPause; 0 means no timeout check is pending. It is cleared once the 30
     * minute reload fires.
     */
    private var pauseTimeMillis: Long = 0
    /**
     * Whether the visible video was playing at the last pause; when true, resuming restarts every
     * visible holder instead of only the first video.
     */
    private var autoPlayPending = true
    /**
     * Last resumed state acted on by updateVideoPlayState; repeated calls with an unchanged state
     * return early.
     */
    private var wasResumed = false
    /**
     * True between onResume and onPause; gates refreshRecommend, scrollToTop, showRecentlyTip and
     * the tab reselect refresh.
     */
    private var isPageResumed = false

    // 使用权限引导
    private var usageWindowHelper: UsageWindowHelper? = null
    /**
     * Holds an app product clicked while isCallService was false; activityResultListener launches
     * it once both permissions are granted, and launchAppGame clears it.
     */
    private var pendingProduct: ProductData? = null

    // 最近玩过
    private var recentlyTab: RecentlyTab? = null
    /**
     * Product behind the tile that shows the indicator; opened from both tip and target clicks in
     * showRecentlyTip.
     */
    private var recentProduct: ProductData? = null

    // 引导蒙层
    private var guideController: GuideController? = null
    private var recentTipRect: Rect? = null
    /**
     * Once true, the recent-play tip is neither scheduled nor shown again for this fragment
     * instance.
     */
    private var recentTipShown = false

    private lateinit var viewModel: MainHomeViewModel

    /**
     * Mirrors the library tab highlight; true means the list is scrolled far down, so a reselect
     * of the tab scrolls back and refreshes.
     */
    private var isSelected = false
    /**
     * Written from totalAssetLiveData, falling back to 0.0 when the reply or its data is missing.
     */
    private var totalAssetUsdt = 0.1

    /**
     * Set in onAttach; nullable uses fall back to requireActivity or skip the call.
     */
    private var activityHome: MainActivity? = null

    /**
     * Forwards every result to the helper first so it can update its permission state. Only the
     * helper's overlay and usage stats request codes can trigger a launch of the parked product,
     * and only once isFullyGranted reports both permissions.
     */
    private var activityResultListener = ActivityResultListener { requestCode, resultCode, data ->
        val helper = usageWindowHelper ?: return@ActivityResultListener
        helper.onActivityResult(requestCode, resultCode, data)
        if (requestCode == helper.overlayRequestCode || requestCode == helper.usageStatsRequestCode) {
            if (helper.isFullyGranted()) {
                pendingProduct?.let { launchAppGame(it) }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must be MainActivity; this cast throws ClassCastException for any
        // other host.
        activityHome = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper must exist before registration because its two request codes are the keys the
        // same listener is registered under.
        usageWindowHelper = UsageWindowHelper(requireActivity(), activityResultListener)
        (activity as? ActivityResultHost)?.registerActivityResultListener(
            usageWindowHelper!!.overlayRequestCode,
            activityResultListener
        )
        (activity as? ActivityResultHost)?.registerActivityResultListener(
            usageWindowHelper!!.usageStatsRequestCode,
            activityResultListener
        )
        usageWindowHelper?.setTargetIntent(activity?.intent)
        // Inflated here rather than in onCreateView so that modules already added to
        // strategyContainer are kept when the view is recreated.
        headerBinding = LayoutAppLibraryHeaderBinding.inflate(LayoutInflater.from(context), null, false)
        viewModel = ViewModelProvider(this).get(MainHomeViewModel::class.java)
        // Read once per fragment instance; later changes are not picked up until the fragment is
        // recreated.
        isLocalMode = AppUtils.isTampered()
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentAppLibraryBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same instance can get a new view after onDestroyView, so callbacks must be allowed
        // to run again.
        isDestroyed = false
        // Order matters: refresh and recycler wiring need the binding that onCreateView just
        // inflated.
        attachAppBarLayoutFix()
        setupRefresh()
        setupRecycler()
        initSearchButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Late network callbacks check this flag and return early instead of touching the old
        // views.
        isDestroyed = true
        guideController?.destroy()
        guideController = null
        recommendViews.clear()
        cplTasks.clear()
        // Resetting here makes the next onResume take the reload branch, because the modules were
        // just dropped.
        lastUserId = Long.MIN_VALUE
    }

    override fun onResume() {
        super.onResume()
        isPageResumed = true
        // Passes false, so the wallet asset total is not fetched on every resume; only wallet
        // status and products refresh.
        refreshViewModelData(false)

        // 列表滚动较远时保持选中态
        exposureTracker?.let { setSelected(it.lastVisiblePositionOrZero() > 6, false) }

        // 30 分钟或 userId 变化 → 重新拉 recommend
        if (pauseTimeMillis > 0 && System.currentTimeMillis() - pauseTimeMillis >= 30 * 60 * 1000) {
            pauseTimeMillis = 0
            loadRecommendConfigs()
        } else if (UserPrefs.getInstance(WorldApplication.getInstance()).userId == lastUserId
            && !isLocalMode
        ) {
            updateRecommendViews(true)
        } else {
            loadRecommendConfigs()
        }
        // Must run after isPageResumed is set, because it compares that flag against wasResumed.
        updateVideoPlayState()

        SAUtils.reportPageView("v1_home_page", getPageName())
    }

    override fun onPause() {
        super.onPause()
        isPageResumed = false

        // Recommend：暂停相关逻辑
        pauseTimeMillis = System.currentTimeMillis()
        updateRecommendViews(false)
        updateVideoPlayState()
    }

    override fun onStop() {
        super.onStop()
        // Acts only when the whole app is backgrounded; it sets the shared static pausedByStop
        // flag before pausing the visible video.
        if (!WorldApplication.getInstance().activityTracker.isInForeground) {
            RecommendVideoView.pausedByStop = true
            findVisibleVideoHolder()?.videoView?.pauseVideo()
        }
    }

    // ======================== Recommend ========================

    fun loadRecommendConfigs() {
        // Recorded before the request so a resume during the request sees the same user; onError
        // and onFailed reset it so the next resume retries.
        lastUserId = UserPrefs.getInstance(WorldApplication.getInstance()).userId
        if (isLocalMode) {
            loadLocalRecommend()
            return
        }
        // The callback drops its result after onDestroyView, and on an empty array keeps the
        // existing modules and only reports the failure.
        ApiRequests.getRcmdConfig("app_tab_setting", object : RequestCallback<Array<RcmdConfig?>> {
            override fun onSuccessed(configs: Array<RcmdConfig?>?) {
                if (isDestroyed) return
                if (configs == null || configs.isEmpty()) {
                    SAUtils.reportStatus("failed", "app_tab_setting", "check_strategy", "configs_is_empty", 0L)
                    return
                }
                // Each old module is emptied on its own inside try, so one failing module does not
                // stop the rest from being cleared.
                for (view in recommendViews) {
                    try {
                        view.removeAllViews()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                recommendViews.clear()
                headerBinding.strategyContainer.removeAllViews()
                // 最后一项为列表策略，其余为推荐模块
                for (index in 0 until configs.size - 1) {
                    val config = configs[index] ?: continue
                    val view = RecommendView(requireContext(), config, "app_tab_setting")
                    recommendViews.add(view)
                    if (index == 0) {
                        // Gives the first module's title a 5dp top margin; the cast needs
                        // cl_title's parent to be a LinearLayout.
                        val layoutParams = view.findViewById<View>(R.id.cl_title).layoutParams
                        (layoutParams as LinearLayout.LayoutParams).topMargin = dpToPx(5f)
                    }
                    headerBinding.strategyContainer.addView(
                        view,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                    // Placeholders are shown first so each module has content while its real data
                    // loads.
                    view.loadPlaceholders()
                    view.loadContent()
                }
                if (configs.isNotEmpty()) {
                    // The last entry may be null, in which case loadFirstPage returns and the list
                    // stays as it was.
                    rcmdConfig = configs[configs.size - 1]
                    loadFirstPage()
                }
            }

            override fun onError() {
                // The sentinel lets the next onResume try again instead of keeping the failed
                // state.
                lastUserId = Long.MIN_VALUE
                SAUtils.reportStatus("failed", "library", "app_tab_setting", "check_strategy:onError", 0L)
            }

            override fun onFailed(code: Int, msg: String?, response: String?) {
                lastUserId = Long.MIN_VALUE
                SAUtils.reportStatus("failed", "library", "app_tab_setting", "check_strategy:$code:$msg", 0L)
            }
        })
    }

    fun loadLocalRecommend() {
        // Uses one fixed config and fetches page 1 only; the recommend header is hidden, and
        // unlike loadFirstPage it never calls enableLoadMore or shows the header again.
        val config = RcmdConfig("logic_h5_duration")
        headerBinding.recommendHeader.visibility = View.GONE
        ApiRequests.getRecommendByConfig("app_tab_setting", config, 1, object : RequestCallback<RcmdList> {
            override fun onSuccessed(rcmdList: RcmdList) {
                // Checks isDetached, not isDestroyed, so it behaves differently from the other
                // load callbacks after onDestroyView.
                if (isDetached) return
                val items = rcmdList.items
                if (items == null || items.isEmpty()) {
                    SAUtils.reportStatus("failed", "app_tab_setting", "logic_h5_duration_rs", "configs_is_empty", 0L)
                    return
                }
                // The paginator is reset only when items arrived; on an empty reply the list is
                // left untouched.
                paginator?.reset()
                val title = config.title
                if (!(title == null || title.length == 0)) {
                    headerBinding.recommendAllText.text = config.title
                }
                adapter?.setStrategy(config.strategy)
                page = 1
                cplTasks.clear()
                cplTasks.addAll(items)
                notifyDataChanged()
            }

            override fun onError() {
                SAUtils.reportStatus("failed", "app_tab_setting", "logic_h5_duration_rs", "onError", 0L)
            }

            override fun onFailed(code: Int, msg: String?, response: String?) {
                SAUtils.reportStatus("failed", "app_tab_setting", "logic_h5_duration_rs", "$code:$msg", 0L)
            }
        })
    }

    /**
     * The list is cleared and redrawn before the request, so stale items disappear while page 1
     * loads. The header stays hidden until a reply arrives.
     */
    private fun loadFirstPage() {
        val config = rcmdConfig ?: return
        paginator?.reset()
        cplTasks.clear()
        notifyDataChanged()
        headerBinding.recommendHeader.visibility = View.GONE
        ApiRequests.getRecommendByConfig("app_tab_setting", config, 1, object : RequestCallback<RcmdList> {
            override fun onSuccessed(list: RcmdList?) {
                if (isDestroyed) return
                // The header, title and strategy are applied even when the reply holds no items,
                // so an empty list still shows its header.
                headerBinding.recommendHeader.visibility = View.VISIBLE
                val title = config.title
                if (!(title == null || title.length == 0)) {
                    headerBinding.recommendAllText.text = config.title
                }
                adapter?.setStrategy(config.strategy)
                val items = list?.items
                if (items == null || items.isEmpty()) {
                    SAUtils.reportStatus("failed", "app_tab_setting", "${config.strategy}_1", "configs_is_empty", 0L)
                    return
                }
                page = 1
                cplTasks.clear()
                cplTasks.addAll(items)
                notifyDataChanged()
                // Paging turns on only after a non-empty first page.
                paginator?.enableLoadMore()
            }

            override fun onError() {
                SAUtils.reportStatus("failed", "app_tab_setting", "${config.strategy}_1", "onError", 0L)
            }

            override fun onFailed(code: Int, msg: String, response: String) {
                SAUtils.reportStatus("failed", "app_tab_setting", "${config.strategy}_1", "$code:$msg", 0L)
            }
        })
    }

    /**
     * Uses the config chosen by the last successful loadRecommendConfigs; it does nothing before
     * one exists.
     */
    fun loadMoreRecommend() {
        val config = rcmdConfig ?: return
        ApiRequests.getRecommendByConfig("app_tab_setting", config, page + 1, object : RequestCallback<RcmdList> {
            override fun onSuccessed(list: RcmdList?) {
                if (isDestroyed) return
                val items = list?.items
                // An empty page returns without changing page or calling finishLoading or
                // showLoadFailed on the paginator.
                if (items == null || items.isEmpty()) {
                    SAUtils.reportStatus(
                        "failed", "app_tab_setting", "${config.strategy}_${page + 1}", "configs_is_empty", 0L
                    )
                    return
                }
                page += 1
                // 新数据插在底部加载项之前
                val insertStart = (adapter?.itemCount ?: 1) - 1
                val size = items.size
                cplTasks.addAll(items)
                adapter?.notifyItemRangeInserted(insertStart, size)
                paginator?.finishLoading()
            }

            override fun onError() {
                // Lets the footer show a failure; page is unchanged, so the next try requests the
                // same page.
                paginator?.showLoadFailed()
                SAUtils.reportStatus("failed", "app_tab_setting", "${config.strategy}_${page + 1}", "onError", 0L)
            }

            override fun onFailed(code: Int, msg: String, response: String) {
                paginator?.showLoadFailed()
                SAUtils.reportStatus("failed", "app_tab_setting", "${config.strategy}_${page + 1}", "$code:$msg", 0L)
            }
        })
    }

    fun refreshRecommend() {
        // A pull-to-refresh while the page is paused only refreshes the view model data.
        if (!isPageResumed) return
        loadRecommendConfigs()
    }

    /**
     * Any exception from a module is swallowed so the lifecycle callers never fail here.
     */
    fun updateRecommendViews(resume: Boolean) {
        try {
            for (view in recommendViews) {
                if (resume) {
                    view.resumePlayback()
                    continue
                }
                view.pausePlayback()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The title text shown in the header plus the current strategy, or an empty strategy without a
     * config, decide the page opened.
     */
    private fun onHeaderClick(view: View) {
        val url = ClickWebPageHandler.buildStrategyUrl(
            headerBinding.recommendAllText.text.toString(),
            rcmdConfig?.strategy ?: ""
        )
        ClickWebPageHandler.openWebView(view.context, url, true)
    }

    private fun notifyDataChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Builds adapter, layout manager, paginator, header and footer, then the scroll tracking that
     * drives tab highlight and video playback.
     */
    fun setupRecycler() {
        adapter = RecommendAdapter(cplTasks)
        layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager!!
        val loadMore = LoadMoreHelper(binding.recyclerView, layoutManager)
        paginator = loadMore
        // The paginator always preloads 2; this count goes only to ScrollTopTracker and becomes 6
        // with extended prefetch.
        var preloadCount = 2
        loadMore.setPreloadOffset(2)
        loadMore.setOnLoadMoreListener { loadMoreRecommend() }
        adapter?.setFooterView(loadMore.getFooterView())
        headerBinding.recommendAllText.visibility = View.VISIBLE
        adapter?.setHeaderView(headerBinding.root)
        // The flag defaults to true, so "view all" stays hidden unless the stored value is false.
        val isReview = PreferenceUtils.getBoolean(WorldApplication.getInstance(), "review", true)
        headerBinding.viewAll.visibility = if (isReview) View.GONE else View.VISIBLE
        headerBinding.viewAll.setOnClickListener { v -> onHeaderClick(v) }
        binding.recyclerView.adapter = adapter
        if (AppInfo.isExtendedPrefetch()) {
            preloadCount = 6
        }
        exposureTracker = ScrollTopTracker(binding.recyclerView, object : ScrollTopListener {
            override fun onScrolledBack() {
                setSelected(false, false)
            }

            override fun onScrolledFar() {
                setSelected(true, false)
            }

            override fun onReachedTop() {
                setSelected(false, true)
            }
        }, preloadCount, 0)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Per-listener state: whether a fling is in progress, the last vertical delta, and the
            // current scroll state.
            private var flinging = false
            private var lastDy = 0
            private var scrollState = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // With RecyclerView constants, 2 is SCROLL_STATE_SETTLING and 0 is
                // SCROLL_STATE_IDLE; a fling is tracked from settling until idle.
                if (newState == 2) {
                    flinging = true
                } else if (flinging && newState == 0) {
                    flinging = false
                }
                scrollState = newState
                // When scrolling stops, videos that left the screen are paused first, then one
                // video is auto-played, searching from the side given by the last dy.
                if (newState == 0) {
                    scrollSettling = false
                    pauseOffscreenVideos(lastDy)
                    if (isAlive()) {
                        autoPlayVisibleVideo(lastDy)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastDy = dy
                // During a drag, videos are paused as soon as their centre leaves the list.
                // Settling scrolls skip this and catch up when idle.
                if (!scrollSettling && scrollState != 2 && isAlive()) {
                    pauseOffscreenVideos(lastDy)
                }
            }
        })
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        // The AppBarLayout offset is 0 when fully expanded and negative when collapsing, so
        // pull-to-refresh works only with the app bar fully open.
        binding.swipeRefresh.isEnabled = i >= 0
    }

    fun initSearchButton() {
        if (isLocalMode) {
            // INVISIBLE keeps the button's space in the layout; the click listener below is still
            // attached.
            binding.search.visibility = View.INVISIBLE
            binding.search.isClickable = false
        }
        binding.search.setOnClickListener { v: View? ->
            if (redirectIfNotLoggedIn()) {
                return@setOnClickListener
            }

            val intent = SearchActivity1.newIntent(activity, 0L)
            startActivity(intent)

            SAUtils.reportClick("xbgame_store", "search", "")
        }
    }

    fun observeViewModel() {
        // Observed with the fragment as owner. A finished asset fetch also ends the
        // pull-to-refresh spinner.
        viewModel.totalAssetLiveData.observe(this) { result ->
            binding.swipeRefresh.isRefreshing = false
            totalAssetUsdt = result?.data?.totalInUsdt ?: 0.0
        }
        // No recent products collapses the row and fixes the app bar at 104dp; otherwise the row
        // is rebuilt from scratch on each emission.
        viewModel.productsLiveData.observe(this) { productData ->
            if (productData == null || productData.isEmpty()) {
                binding.recentApps.visibility = View.GONE
                val height = dpToPx(104f)
                binding.appBarLayout.layoutParams.height = height
                binding.collapsingToolbar.layoutParams.height = height
            } else {
                binding.recentApps.visibility = View.VISIBLE
                binding.recentAppsContainer.removeAllViews()
                // 一行 7 格（最多 6 个最近游戏 + 更多按钮），左右各 22dp 边距，格间距 8dp
                val gap = dpToPx(8f)
                val padding = dpToPx(22f)
                // Example at width 1080px and density 3: gap 24, padding 66, tile = (1080 − (144 +
                // 132)) / 7 = 804 / 7 = 114 by integer division. The app bar height is then 468 +
                // 114 = 582.
                val tileSize = (resources.displayMetrics.widthPixels - (gap * 6 + padding * 2)) / 7
                val appbarheight = dpToPx(156f) + tileSize
                binding.appBarLayout.layoutParams.height = appbarheight
                binding.collapsingToolbar.layoutParams.height = appbarheight
                val imgRadius = dpToPx(10f)
                val context = requireContext()
                val productId = viewModel.getRecentProductId()
                var tipX = 0
                var tipY = 0
                // At most six product tiles, so the more button is always the seventh.
                val limit = 6.coerceAtMost(productData.size)
                for (idx in 0 until limit) {
                    val tab = RecentlyTab(context)
                    val tabLp = LinearLayout.LayoutParams(tileSize, tileSize)
                    if (idx > 0) tabLp.leftMargin = gap
                    val product = productData[idx]
                    val url = product.logo
                    if (!TextUtils.isEmpty(url)) tab.loadImage(url!!, imgRadius)
                    tab.setOnClickListener { v: View? -> openProduct(context, product) }
                    val id = product.productId
                    // Only the tile whose id equals the view model's recent product id gets the
                    // indicator; an id of 0 marks none.
                    if (productId != 0L && id != null && productId == id) {
                        tab.setIndicatorVisible(true)
                        // Tip state is captured only until the tip has been shown; a later match
                        // overwrites an earlier one in the same pass.
                        if (!recentTipShown) {
                            this.recentlyTab = tab
                            recentProduct = product
                            val tabLeft = idx * tileSize + padding + idx * gap
                            // Example with tileSize 114, padding 66 and gap 24: tile 1 has tabLeft
                            // 204, so tipX = 204 − 24 = 180. Any tile from index 2 gives 228 − 48
                            // − 24 = 156.
                            tipX = (if (idx < 2) tabLeft else tileSize * 2 - gap * 2) - gap
                            tipY = tabLeft + tileSize / 2
                        }
                    } else {
                        tab.setIndicatorVisible(false)
                    }
                    binding.recentAppsContainer.addView(tab, tabLp)
                }
                // The more tile opens the keep-playing strategy page through onMoreRecentClick.
                val morebtn = ImageView(context)
                morebtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
                morebtn.setImageResource(R.mipmap.ic_recent_apps_expand)
                morebtn.setBackgroundResource(R.drawable.bg_recent_apps_more)
                morebtn.setOnClickListener { v: View -> onMoreRecentClick(v) }
                val lp = LinearLayout.LayoutParams(tileSize, tileSize)
                lp.leftMargin = gap
                binding.recentAppsContainer.addView(morebtn, lp)
                // Uses the stored tab, not just this pass's match. The 200 ms delay gives the tab
                // time to lay out before showRecentlyTip checks its visible rect.
                val tab = this.recentlyTab
                if (tab != null) {
                    tab.postDelayed({
                        this.showRecentlyTip(
                            tipX,
                            tipY - dpToPx(8f),
                            viewModel.getRemainBuild(),
                            tab
                        )
                    }, 200L)
                }
            }
        }
    }

    private fun onMoreRecentClick(view: View) {
        // Login is checked before any page opens.
        if (redirectIfNotLoggedIn()) return
        val url = ClickWebPageHandler.buildStrategyUrl(
            activityHome?.resources?.getString(R.string.keep_playing)
        )
        ClickWebPageHandler.openWebView(view.context, url)
    }

    fun setupRefresh() {
        binding.swipeRefresh.setOnRefreshListener { this.onSwipeRefresh() }
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, i: Int ->
            this.onAppBarOffsetChanged(appBarLayout, i)
        })
    }

    /**
     * 下拉刷新：刷新钱包状态和最近游戏列表，页面可见时重新拉推荐配置。
     */
    private fun onSwipeRefresh() {
        // Passes true, so the asset fetch runs and its observer ends the spinner.
        refreshViewModelData(true)
        refreshRecommend()
    }

    /**
     * 打开最近玩过的产品。
     *
     * @param context 上下文
     * @param product 产品信息
     * @param ish5game 是否h5game
     */
    private fun openProduct(context: Context, product: ProductData?, ish5game: Boolean = false) {
        // Login is checked first, so a logged-out tap goes to login even when the product is null.
        if (redirectIfNotLoggedIn()) {
            return
        }
        if (product == null || !isAdded) {
            return
        }
        routeProductClick(context, product, ish5game)

        // Reported after routing whatever branch ran; a null product id is sent to the view model
        // as 0.
        SAUtils.reportProductClick("native_home_recent_list", "", product.productId)
        val productId = product.productId
        viewModel.reportUserOpenProduct(productId ?: 0L)
    }

    private fun redirectIfNotLoggedIn(): Boolean {
        // A user id above 0 counts as logged in; otherwise LoginActivity starts and the caller
        // must stop.
        val ahome: FragmentActivity = activityHome ?: requireActivity()
        if (UserPrefs.getInstance(ahome).userId > 0L) {
            return false
        }
        startActivity(LoginActivity.newIntent(ahome))
        return true
    }

    /**
     * 按产品类型打开：h5 游戏 / web / app，其余打开策略页。
     */
    fun routeProductClick(context: Context, product: ProductData, ish5game: Boolean) {
        val productId = product.productId
        // Products without a positive id fall through to the keep-playing strategy page.
        if (productId != null && productId > 0L) {
            // The h5 flag, set by the tip click, wins over the product type and opens the product
            // page.
            if (ish5game) {
                val url = ClickWebPageHandler.buildProductPageUrl(product.productId, gameName = product.title)
                ClickWebPageHandler.openWebView(context, url)
                return
            }

            // type == web: use link if available, otherwise open product page
            if ("web".equals(product.type, ignoreCase = true)) {
                var link = product.link
                // With no link the product page opens. Otherwise game_name, product_id and, for
                // h5duration products, sub_method=minigame are appended; if appending throws, the
                // bare link opens.
                if (link == null || link.length == 0) {
                    val url = ClickWebPageHandler.buildProductPageUrl(product.productId, gameName = product.title)
                    ClickWebPageHandler.openWebView(context, url)
                } else {
                    try {
                        val params = HashMap<String, Any>()
                        params["game_name"] = product.title ?: ""
                        params["product_id"] = product.productId.toString()
                        if (product.h5duration) {
                            params["sub_method"] = "minigame"
                        }
                        link = UrlUtils.appendParams(link, params)
                    } catch (e: Exception) {
                    }
                    UrlUtils.openWebPage(context, link, "library")
                }
            } else if ("app".equals(product.type, ignoreCase = true)) {
                // With permissions granted the app launches now; otherwise the product is parked
                // for activityResultListener.
                if (isCallService) {
                    launchAppGame(product)
                } else {
                    pendingProduct = product
                }
            } else {
                // Any other type opens the keep-playing strategy page.
                val url = ClickWebPageHandler.buildStrategyUrl(
                    activityHome?.resources?.getString(R.string.keep_playing)
                )
                ClickWebPageHandler.openWebView(context, url)
            }
            return
        }

        // Fallback: open strategy page
        val url = ClickWebPageHandler.buildStrategyUrl(
            activityHome?.resources?.getString(R.string.keep_playing)
        )
        ClickWebPageHandler.openWebView(context, url)
    }

    fun launchAppGame(product: ProductData?) {
        // Starts the float window service only when the package is installed and permissions hold;
        // pendingProduct is cleared either way, so a failed launch is not retried.
        if (product == null) return
        val wApp = WorldApplication.getInstance()
        val packageName = product.packageName
        val userPrefs = UserPrefs.getInstance(wApp)
        val userId = userPrefs.userId
        val userName = userPrefs.name
        val userIcon = userPrefs.userIcon
        val productId = product.productId
        if (packageName != null
            && PackageUtils.isInstalled(activity, packageName)
            && isCallService
        ) {
            startCall(
                pkg = packageName,
                uid = userId,
                username = userName,
                userIcon = userIcon,
                ekSourceId = null,
                productId = productId,
                appFromType = ""
            )
        }
        pendingProduct = null
    }

    private fun showRecentlyTip(x: Int, y: Int, size: Int, view: View) {
        // Returns without marking anything when the page is paused or the view's context is not an
        // Activity, so a later emission can try again.
        if (!isPageResumed) return
        if (this.recentTipShown) return

        val acti = (view.context as? Activity) ?: return

        this.guideController?.clear()

        // Limits the tip to once per day of the year: a matching stored value marks it shown
        // without displaying.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        if (StorageProvider.getNormalStore().getInt("show_recently_tip_day") == day) {
            this.recentTipShown = true
            return
        }
        val rect = Rect()
        this.recentTipRect = rect
        // If the tab is not on screen, the method returns with recentTipShown still false, so a
        // later rebuild can try again.
        if (!view.getLocalVisibleRect(rect)) return

        this.recentTipShown = true
        val tips = String.format(
            requireActivity().resources.getString(R.string.recently_play_tip),
            size.toString()
        )
        // Tapping the tip clears the guide and opens the product as an h5 game through the
        // ish5game flag.
        val tipView = RecentTipComponent(x, y, tips, size.toString()) {
            guideController?.clear()
            guideController?.dismiss()
            openProduct(acti, this.recentProduct, true)

            SAUtils.reportPageResult(
                "item_click",
                "new_recently_guide",
                "guide",
                this.recentProduct?.productId.toString()
            )
        }
        // The overlay is fully transparent. A tap on the target tile opens the product the normal
        // way and reports it as an item click.
        val builder = GuideBuilder().setTargetView(view).setOverlayAlpha(0)
            .setOnVisibilityChangedListener(object : DismissListener {
                override fun onDismiss() {
                    guideController?.dismiss()
                }

                override fun onOpen() {
                }
            })
            .setOnTargetListener(object : OverlayCallback {
                override fun onHide() {
                    guideController?.dismiss()
                    openProduct(acti, this@AppLibraryFragment.recentProduct)
                    SAUtils.reportPageResult(
                        "item_click",
                        "new_recently_guide",
                        "item",
                        this@AppLibraryFragment.recentProduct?.productId.toString()
                    )
                }

                override fun onShow() {
                }

                override fun onBoundsChanged(bounds: RectF) {
                }
            }).addComponent(tipView)
            .createGuide(view)
        // Kept so later tips can clear it and onDestroyView can destroy it.
        this.guideController = builder

        builder?.show(acti)
        // The day is stored only after the guide is shown.
        StorageProvider.getNormalStore().putInt("show_recently_tip_day", day)
        SAUtils.reportPageResult(
            "page_view",
            "new_recently_guide",
            "show",
            this.recentProduct?.productId.toString()
        )
    }

    override fun onUserVisibleChanged(isVisible: Boolean) {
        // Acts only on a reselect while highlighted: scroll to top, clear the highlight and expand
        // the app bar, then after 280 ms show the spinner and refresh.
        if (isPageResumed && isSelected) {
            scrollToTop()
            setSelected(false, true)
            binding.swipeRefresh.postDelayed({
                binding.swipeRefresh.isRefreshing = true
                onSwipeRefresh()
            }, 280L)
        }
    }

    fun scrollToTop() {
        if (!isPageResumed) return
        exposureTracker?.scrollToTop()
    }

    private fun isAlive(): Boolean {
        return true
    }

    /**
     * Only pkg, uid, username, userIcon, ekSourceId, productId and appFromType lack defaults;
     * sessionId defaults to the device adid.
     */
    fun startCall(
        showFloatWindow: Boolean = true, pkg: String?, uid: Long?, username: String?, userIcon: String?,
        ekSource: String? = "", ekSourceId: Long?, uploadTimes: Long = 0L,
        productId: Long?, sessionId: String? = DeviceInfo.getAdid(), appFromType: String?
    ) {
        usageWindowHelper?.startFloatWindowService(
            showFloatWindow, pkg, uid, username, userIcon,
            ekSource, ekSourceId, uploadTimes, productId, sessionId, appFromType
        )
    }

    /**
     * Evaluated on each access: false without a helper, otherwise the helper's current permission
     * check.
     */
    val isCallService: Boolean
        get() {
            if (usageWindowHelper == null) return false
            return usageWindowHelper!!.checkPermission()
        }

    fun attachAppBarLayoutFix() {
        // If the app bar is already laid out, its behavior can be set now; otherwise the listener
        // waits for the first layout and removes itself so it runs once.
        if (ViewCompat.isLaidOut(binding.appBarLayout)) {
            disableAppBarDrag()
            return
        }
        binding.appBarLayout.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.appBarLayout.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    disableAppBarDrag()
                }
            })
    }

    /**
     * 给 AppBarLayout.Behavior 设置始终允许拖拽的 DragCallback
     */
    private fun disableAppBarDrag() {
        // The cast needs the app bar's parent to be a CoordinatorLayout; with no behavior attached
        // yet, nothing is set.
        val lp = binding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = lp.behavior as AppBarLayout.Behavior? ?: return
        behavior.setDragCallback(AlwaysDraggableCallback())
    }

    private class AlwaysDraggableCallback : AppBarLayout.Behavior.DragCallback() {
        /**
         * Returning true lets the user drag the AppBarLayout itself to scroll it in every state,
         * despite the enclosing method's name.
         */
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return true
        }
    }

    override fun getPageName(): String {
        return "library"
    }

    /**
     * The asset load is only ensured when fir is true. onResume passes false, so it refreshes
     * wallet status and products only.
     */
    fun refreshViewModelData(fir: Boolean = true) {
        // Only the true path fetches the total asset, whose observer is the one that ends the
        // refresh spinner.
        if (fir) viewModel.getTotalAsset()
        WalletChecker.checkWalletStatus()

        viewModel.ensureProductsLoaded()
    }

    private fun setSelected(selected: Boolean, homeToTheTop: Boolean) {
        isSelected = selected
        activityHome?.setLibraryTabHighlight(selected)
        // Only the reselect and reached-top paths expand the app bar, with animation.
        if (homeToTheTop) binding.appBarLayout.setExpanded(true, true)
    }

    private fun dpToPx(dp: Float): Int {
        val px = try {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
        } catch (e: Exception) {
            // Falls back to the system density with +0.5 rounding when resources throw, as when
            // detached. Example: 8dp at density 2.75 gives 22.5, truncated to 22.
            dp * Resources.getSystem().displayMetrics.density + 0.5f
        }
        return px.toInt()
    }

    // ======================== 视频播放 ========================

    fun updateVideoPlayState() {
        // Acts only on a change between resumed and paused, so the onResume and onPause calls
        // cannot repeat work.
        val resumed = isPageResumed
        if (wasResumed == resumed) return
        wasResumed = resumed
        if (resumed) {
            val videoView = findVisibleVideoHolder()?.videoView
            // If the last pause found a video playing, every visible holder resumes; otherwise
            // only the first visible video resumes. Released players are then restored.
            if (autoPlayPending) {
                resumeOtherVideos()
            } else {
                videoView?.resumePlay()
            }
            releaseStoppedVideos()
        }
        if (!resumed) {
            val videoView = findVisibleVideoHolder()?.videoView
            // Records whether playback was running so the next resume knows which path to take.
            autoPlayPending = videoView?.videoPlayer?.isPlaying == true
            pauseOtherVideos()
        }
    }

    fun findVisibleVideoHolder(): RecommendViewHolder? {
        // Falls back to positions 0..1 without a layout manager; the first holder in range that
        // has a video view is returned.
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 1
        for (position in first..last) {
            val holder = binding.recyclerView.findViewHolderForAdapterPosition(position)
            if (holder is RecommendViewHolder && holder.videoView != null) {
                return holder
            }
        }
        return null
    }

    fun releaseStoppedVideos() {
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 1
        for (position in first..last) {
            val holder = binding.recyclerView.findViewHolderForAdapterPosition(position)
            if (holder is RecommendViewHolder) {
                // Only holders whose player was released are restored through resumeVideo.
                if (holder.videoView?.isReleased() == true) {
                    holder.resumeVideo()
                }
            }
        }
    }

    fun stopOtherVideos(current: RecyclerView.ViewHolder?) {
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 1
        for (position in first..last) {
            val holder = binding.recyclerView.findViewHolderForAdapterPosition(position)
            // Leaves the given holder alone so tryPlayAt can stop the others before starting its
            // own.
            if (holder is RecommendViewHolder && holder !== current) {
                holder.pauseVideo()
            }
        }
    }

    fun resumeOtherVideos(current: RecyclerView.ViewHolder? = null) {
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 1
        for (position in first..last) {
            val holder = binding.recyclerView.findViewHolderForAdapterPosition(position)
            // A null current, the default, resumes every visible holder.
            if (holder is RecommendViewHolder && holder !== current) {
                holder.resumeVideo()
            }
        }
    }

    fun pauseOtherVideos(current: RecyclerView.ViewHolder? = null) {
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 1
        for (position in first..last) {
            val holder = binding.recyclerView.findViewHolderForAdapterPosition(position)
            if (holder is RecommendViewHolder && holder !== current) {
                holder.pauseVideo()
            }
        }
    }

    fun playVideo(holder: RecommendViewHolder, task: CPLTask) {
        holder.refreshMedia(task)
    }

    /** 滚动停止后，从滚动方向一侧开始找第一个完全可见的视频播放。 */
    fun autoPlayVisibleVideo(dy: Int, start: Int = -1) {
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 1
        var position = start
        if (dy < 0) {
            if (position < 0) position = last
            if (first <= position) {
                while (!tryPlayAt(dy, position) && position != first) {
                    position--
                }
                return
            }
        } else {
            if (position < 0) position = first
            if (position <= last) {
                while (!tryPlayAt(dy, position) && position != last) {
                    position++
                }
                return
            }
        }
    }

    fun tryPlayAt(dy: Int, position: Int): Boolean {
        // Skips rows that are not recommend holders, have no task, are not video tasks, or whose
        // video has finished.
        val holder = binding.recyclerView.findViewHolderForAdapterPosition(position) as? RecommendViewHolder ?: return false
        val task = holder.task ?: return false
        if (!task.isVideo()) return false
        if (holder.videoView?.isCompleted() == true) return false
        if (dy < 0) {
            val top = holder.itemView.top
            val videoTop = holder.mediaLayout.top + top
            val videoBottom = top + holder.mediaLayout.bottom
            // Both directions use the same test: the whole media area must lie between 0 and the
            // list height. Example: item top −10 with media top 20 gives videoTop 10, which
            // passes.
            if (videoBottom > binding.recyclerView.height || videoTop < 0) {
                return false
            }
        } else {
            val top = holder.itemView.top
            val videoTop = holder.mediaLayout.top + top
            val videoBottom = top + holder.mediaLayout.bottom
            if (videoBottom > binding.recyclerView.height || videoTop < 0) {
                return false
            }
        }
        // Other visible videos stop first so only this one plays.
        stopOtherVideos(holder)
        playVideo(holder, task)
        return true
    }

    private fun pauseOffscreenVideos(dy: Int) {
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val last = layoutManager?.findLastVisibleItemPosition() ?: 1
        // Scans from the trailing side of the scroll so the order matches autoPlayVisibleVideo.
        if (dy < 0) {
            for (position in last downTo first) {
                pauseIfOffscreen(dy, position)
            }
        } else {
            for (position in first..last) {
                pauseIfOffscreen(dy, position)
            }
        }
    }

    /** 视频区域中线移出列表时暂停。 */
    fun pauseIfOffscreen(dy: Int, position: Int): Boolean {
        val holder = binding.recyclerView.findViewHolderForAdapterPosition(position) as? RecommendViewHolder ?: return false
        if (!holder.isVideoPlaying()) return false
        if (dy < 0) {
            val top = holder.itemView.top
            val videoTop = holder.mediaLayout.top + top
            // Centre of the media area in list coordinates. Example: item top 900 with media
            // spanning 40..440 gives videoTop 940, bottom 1340 and centre 1140, which is past a
            // list height of 1100, so the video pauses.
            val center = (top + holder.mediaLayout.bottom + videoTop) / 2
            if (center > binding.recyclerView.height) {
                holder.pauseVideo()
                return true
            }
        } else if (dy > 0) {
            val top = holder.itemView.top
            val videoTop = holder.mediaLayout.top + top
            if ((top + holder.mediaLayout.bottom + videoTop) / 2 < 0) {
                holder.pauseVideo()
                return true
            }
        }
        // A dy of 0 never pauses, so a pure horizontal or zero delta keeps playback running.
        return false
    }
}
