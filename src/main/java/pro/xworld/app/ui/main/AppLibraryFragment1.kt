package pro.xworld.app.ui.main

import host.ActivityResultHost
import listener.ActivityResultListener
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import ui.binding.AppLibraryBinding
import com.google.android.material.appbar.AppBarLayout
import com.xworld.free.welfare.game.app.io.R
import java.util.Calendar
import kotlin.math.min
import app.popup.DismissListener
import app.popup.OverlayCallback
import app.popup.TipLinkItem
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.ProductData
import pro.xworld.app.networld.wallethelper.WalletChecker
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.search.SearchActivity1
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.views.CreatorPagerAdapter
import pro.xworld.app.views.FragmentFactoryAdapter
import pro.xworld.app.views.RecentlyTab
import pro.xworld.app.views.guide.GuideBuilder
import pro.xworld.app.views.guide.GuideController
import pro.xworld.usagewindow.PackageUtils
import pro.xworld.usagewindow.UsageWindowHelper

class AppLibraryFragment1 : BaseMainFragment(), ActivityResultListener, BtcIntroListener {

    override fun getPageName(): String = "library"

    private lateinit var binding: AppLibraryBinding
    private lateinit var viewModel: MainHomeViewModel
    private var activityHome: MainActivity? = null
    /**
     * True only between onResume and onPause; onUserVisibleChanged and showRecentlyTip do nothing
     * while it is false.
     */
    private var resumed = false
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Set by onStateChanged; onUserVisibleChanged triggers its delayed refresh only while this is
     * true.
     */
    private var isActiveTab = false
    private var usageWindowHelper: UsageWindowHelper? = null
    /**
     * An app-type product clicked before usage permissions were active; activityResultListener
     * retries it once the helper reports full grant, and startUsageIfAllowed clears it.
     */
    private var pendingProduct: ProductData? = null
    /**
     * Once true, showRecentlyTip returns at once and the products observer stops recording a tip
     * target, for the rest of this fragment instance.
     */
    private var recentTipShown = false
    private var recentTipGuide: GuideController? = null
    private var recentTipRect: Rect? = null
    /**
     * The recent-app tab and product the tip points at, recorded by the products observer and read
     * later by showRecentlyTip and its callbacks.
     */
    private var recentTab: RecentlyTab? = null
    private var recentProduct: ProductData? = null
    /**
     * Entries may be null; the notify helpers skip nulls. The list is emptied in onDestroyView, so
     * listeners must bind again after the view is recreated.
     */
    private val listeners = ArrayList<TutorialCallbackAdapter?>()

    /**
     * No duplicate check: a listener added twice receives every callback twice.
     */
    override fun onBindData(listener: TutorialCallbackAdapter?) {
        listeners.add(listener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not MainActivity.
        activityHome = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AppLibraryBinding.inflate(inflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activityResultListener is a property set at construction, so it already exists here;
        // registering it for both the overlay and usage-stats request codes routes those
        // permission results back through it.
        usageWindowHelper = UsageWindowHelper(requireActivity(), activityResultListener)
        (activity as? ActivityResultHost)?.registerActivityResultListener(usageWindowHelper!!.overlayRequestCode, activityResultListener)
        (activity as? ActivityResultHost)?.registerActivityResultListener(usageWindowHelper!!.usageStatsRequestCode, activityResultListener)
        usageWindowHelper?.setTargetIntent(activity?.intent)

        // The observers are registered with the fragment itself as lifecycle owner, once per
        // fragment instance rather than once per view.
        viewModel = ViewModelProvider(this).get(MainHomeViewModel::class.java)
        observeData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreate, so viewModel and its observers already exist when the views are
        // wired.
        setupAppBarBehavior()
        initPager()
        initRefresh()
        initSearch()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // update=false skips the total-asset request; only the wallet check and the product load
        // run on each resume.
        loadData(update = false)
        SAUtils.reportPageView("v1_home_page", getPageName())
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the page listener added in initPager.
        binding?.vpPager?.clearOnPageChangeListeners()
        listeners.clear()
    }

    override fun onStateChanged(active: Boolean, needUpdate: Boolean) {
        isActiveTab = active
        activityHome?.setLibraryTabHighlight(active)
        // needUpdate expands the app bar with animation; the active flag alone does not.
        if (needUpdate) {
            binding?.appbar?.setExpanded(true, true)
        }
    }

    override fun onUserVisibleChanged(visible: Boolean) {
        // Marks the tab inactive through onStateChanged(false, true), which also expands the app
        // bar. After 280 ms it shows the spinner and runs a full load, including total assets,
        // whose observer stops the spinner.
        if (resumed && isActiveTab) {
            notifyListenersAttached(null)
            onStateChanged(false, true)
            binding?.swipeRefresh?.postDelayed({
                binding?.swipeRefresh?.isRefreshing = true
                loadData()
                notifyListenersRefreshed()
            }, 280)
        }
    }

    fun openProduct(context: Context, product: ProductData?, fromTip: Boolean = false) {
        // The login check runs first, so a logged-out user is sent to login even when product is
        // null.
        if (redirectToLoginIfNeeded()) return
        if (product == null || !isAdded) return
        openProductLink(context, product, fromTip)
        SAUtils.reportProductClick("native_home_recent_list", "", product.productId)
        // A missing productId is reported as 0.
        viewModel.reportUserOpenProduct(product.productId ?: 0L)
    }

    /**
     * False when the helper has not been created.
     */
    fun isUsageActive(): Boolean = usageWindowHelper?.checkPermission() ?: false

    private fun initSearch() {
        binding.search.setOnClickListener {
            if (redirectToLoginIfNeeded()) return@setOnClickListener
            val intent = SearchActivity1.newIntent(activity, 0)
            startActivity(intent)
            SAUtils.reportClick("xbgame_store", "search", "")
        }
    }

    /**
     * If the app bar is already laid out, the callback is installed at once. Otherwise a one-shot
     * global layout listener removes itself and installs it after the first layout pass.
     */
    private fun setupAppBarBehavior() {
        // 布局完成后为 AppBarLayout 设置拖动回调，始终允许拖动
        if (ViewCompat.isLaidOut(binding.appbar)) {
            disableAppBarDrag()
        } else {
            binding.appbar.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        binding.appbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        disableAppBarDrag()
                    }
                },
            )
        }
    }

    private fun disableAppBarDrag() {
        // The cast throws if the app bar's parent is not a CoordinatorLayout; a missing
        // AppBarLayout.Behavior makes this return without change.
        val layoutParams = binding.appbar?.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as AppBarLayout.Behavior? ?: return
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            // Always true, so a drag that starts on the app bar can move it.
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
        })
    }

    private fun initPager() {
        val pager = binding.vpPager
        val factory = FragmentFactoryAdapter().apply {
            // With a count of 1, only position 0 is ever created; the else branches apply only to
            // positions beyond that count.
            setFragmentCount(1)
            setFragmentFactory { position ->
                when (position) {
                    0 -> StoreRecommendFragment()  // 0号是推荐页
                    else -> RecommendFragment()
                }
            }
        }
        // Uses childFragmentManager, so the pages are nested inside this fragment and share its
        // lifecycle.
        pager.adapter = CreatorPagerAdapter.builder()
            .setFragmentManager(childFragmentManager)
            .setCreator(factory)
            .setTitleProvider { _, position ->
                when (position) {
                    0 -> activityHome?.resources?.getString(R.string.for_you_recomend)
                    else -> activityHome?.resources?.getString(R.string.app_charts)
                } ?: ""
            }
            .build()
        // Setting the offscreen limit to the page count keeps every page alive once created.
        binding.vpPager.offscreenPageLimit = (binding.vpPager.adapter as CreatorPagerAdapter).count
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        }
        binding.vpPager.addOnPageChangeListener(pageChangeListener!!)
    }



    private fun initRefresh() {
        // A manual pull runs loadData with update=true, so the total-asset response arrives and
        // its observer turns the spinner off.
        binding.swipeRefresh.setOnRefreshListener {
            loadData()  // 手动刷新，update=true
            notifyListenersRefreshed()
        }
        // Refresh is allowed only when the offset is 0, with the app bar fully expanded; any
        // collapse, such as offset -40, disables the pull gesture.
        binding.appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            binding.swipeRefresh?.isEnabled = offset >= 0
        })
    }

    private var totalUsdt = 0.1




    private fun observeData() {
        viewModel.totalAssetLiveData.observe(this) { response ->
            binding.swipeRefresh.isRefreshing = false
            totalUsdt = response?.data?.totalInUsdt ?: 0.0
        }
        viewModel.productsLiveData.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                binding.recentApps.visibility = View.GONE
                binding.appbar.layoutParams.height = dpToPx(104f)
                binding.collapsing.layoutParams.height = dpToPx(104f)
                return@observe
            }
            binding.recentApps.visibility = View.VISIBLE
            binding.recentAppsContainer.removeAllViews()
            val marginDp = 8f
            val margin = dpToPx(marginDp)          // 各个按钮间间距
            val paddingDp = 22f
            val padding = dpToPx(paddingDp)        // 左右间距
            val width = resources.displayMetrics.widthPixels
            // The row has seven equal slots, six products and the more button, with six gaps and
            // side padding. At 1080 px width and density 3: margin 24, padding 66, itemWidth
            // (1080-276)/7 = 114, app bar 468+114 = 582 px.
            val itemWidth = (width - (margin * 6 + padding * 2)) / 7
            binding.appbar.layoutParams.height = dpToPx(156f) + itemWidth
            binding.collapsing.layoutParams.height = dpToPx(156f) + itemWidth
            val imgWidth = dpToPx(10f)
            val ctx = requireContext()
            // A value of 0 means no item gets the indicator or a tip.
            val productId = viewModel.getRecentProductId()  // 需要提示的最近游戏 id
            var tipLeft = 0
            var tipTop = 0
            val total = min(6, list.size)
            for (i in 0 until total) {
                val rt = RecentlyTab(ctx)
                val itemLp = LinearLayout.LayoutParams(itemWidth, itemWidth)
                if (i > 0) itemLp.leftMargin = margin
                val p = list[i]
                // An empty or null logo leaves the tab without an image.
                p.logo?.let { if (it.isNotEmpty()) rt.loadImage(it, imgWidth) }
                rt.setOnClickListener { openProduct(ctx, p) }
                val pId = p.productId ?: 0L
                // Only the item whose id matches gets the indicator; if several items match, the
                // last one overwrites the recorded tab, product and position.
                if (productId == 0L || pId != productId) rt.setIndicatorVisible(false)
                else {
                    rt.setIndicatorVisible(true)
                    // 提示尚未显示时记录需要提示的图标及其位置
                    if (!recentTipShown) {
                        recentTab = rt
                        recentProduct = p
                        // With the 1080 px numbers, item 1 gives tipLeft 66+138-24 = 180. Any
                        // index from 2 up gives 228-72 = 156, and tipTop for item 1 is 66+138+57 =
                        // 261.
                        tipLeft = if (i < 2) {
                            (padding + i * (itemWidth + margin)) - margin
                        } else {
                            2 * itemWidth - margin * 2 - margin
                        }
                        tipTop = padding + i * (itemWidth + margin) + (itemWidth / 2)
                    }
                }
                binding.recentAppsContainer.addView(rt, itemLp)
            }
            // 尾部加入查看更多的图标
            val iv = ImageView(ctx)
            iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            iv.setImageResource(R.mipmap.ic_recent_apps_expand)
            iv.setBackgroundResource(R.drawable.bg_recent_apps_more)
            iv.setOnClickListener {
                if (redirectToLoginIfNeeded()) return@setOnClickListener
                // Opens the keep-playing page, behind the same login check as the product tabs.
                ClickWebPageHandler.openWebPage(
                    it.context,
                    ClickWebPageHandler.buildPageUrl(activityHome?.resources?.getString(R.string.keep_playing)),
                )
            }
            val lp = LinearLayout.LayoutParams(itemWidth, itemWidth)
            lp.leftMargin = margin
            binding.recentAppsContainer.addView(iv, lp)
            // 延迟显示最近游戏图标的提示文案
            recentTab?.let { rt ->
                rt.postDelayed({
                    // The 200 ms post lets the row lay out before showRecentlyTip measures the
                    // anchor's visible rect; the tip is raised by 8 dp.
                    showRecentlyTip(tipLeft, tipTop - dpToPx(8f), viewModel.getRemainBuild(), rt)
                }, 200)
            }
        }
    }


    /**
     * 打开游戏：来自提示时打开商品页；web 类型打开带参数的链接（无链接时打开商品页）；
     * app 类型在有权限时开始使用统计，否则先记下待处理；其余情况打开继续玩页面
     */
    fun openProductLink(context: Context, product: ProductData, fromTip: Boolean) {
        val productId = product.productId
        // A null or non-positive id is checked before fromTip, so such a product always opens the
        // keep-playing page, even from the tip.
        if (productId == null || productId <= 0) {
            ClickWebPageHandler.openWebPage(
                activityHome,
                ClickWebPageHandler.buildPageUrl(activityHome?.resources?.getString(R.string.keep_playing)),
            )
        } else if (fromTip) {
            ClickWebPageHandler.openWebPage(context, ClickWebPageHandler.buildProductUrl(productId, title = product.title))
        } else if ("web".equals(product.type, true)) {
            var link = product.link
            if (link.isNullOrEmpty()) {
                ClickWebPageHandler.openWebPage(context, ClickWebPageHandler.buildProductUrl(productId, title = product.title))
            }
            else {
                // Any exception while appending parameters is swallowed, and the link opens
                // without them. A null title becomes an empty game_name; sub_method is added only
                // when h5duration is set.
                try {
                    val params = HashMap<String, Any>()
                    params["game_name"] = product.title ?: ""
                    params["product_id"] = productId.toString()
                    if (product.h5duration) params["sub_method"] = "minigame"
                    link = UrlUtils.appendParams(link, params)
                } catch (e: Exception) {
                }
                UrlUtils.openLink(context, link, getPageName())
            }
        } else if ("app".equals(product.type, true)) {
            // Without active permissions the product is only stored; it starts later from
            // activityResultListener when a permission result reports full grant.
            if (isUsageActive()) {
                startUsageIfAllowed(product)
            } else {
                pendingProduct = product
            }
        } else {
            ClickWebPageHandler.openWebPage(
                activityHome,
                ClickWebPageHandler.buildPageUrl(activityHome?.resources?.getString(R.string.keep_playing)),
            )
        }
    }

    private fun showRecentlyTip(x: Int, y: Int, digit: Int, anchor: View) {
        // Guards run in order: resumed, not yet shown, and an Activity context. The stored
        // day-of-year then limits the tip to one showing per calendar day.
        if (!resumed) return
        if (recentTipShown) return
        val activity = anchor.context as? Activity ?: return
        recentTipGuide?.clear()
        val calendar = Calendar.getInstance()
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val recentDay = StorageProvider.getNormalStore().getInt("show_recently_tip_day")
        if (recentDay == dayOfYear) {
            // Already shown today, so the tip is marked shown and will not be retried by this
            // fragment instance.
            recentTipShown = true
            return
        }
        recentTipRect = Rect()
        // If the anchor has no visible part, this returns before marking the tip shown, so a later
        // product emission can try again.
        if (!anchor.getLocalVisibleRect(recentTipRect)) return
        recentTipShown = true
        val tip = String.format(requireActivity().resources.getString(R.string.recently_play_tip), digit.toString())
        // Tapping the tip text opens the product with fromTip=true, which goes to the product page
        // rather than the normal launch path.
        val tipItem = TipLinkItem(x, y, tip, digit.toString()) {
            recentTipGuide?.clear()
            recentTipGuide?.dismiss()
            openProduct(activity, recentProduct, true)
            SAUtils.reportPageResult("item_click", "new_recently_guide", "guide", recentProduct?.productId.toString())
        }
        val guide = GuideBuilder()
            .setTargetView(anchor)
            .setAlpha(0)
            .setOnDismissListener(object : DismissListener {
                override fun onDismiss() {
                    recentTipGuide?.dismiss()
                }

                override fun onOpen() {
                }
            })
            .setOverlayCallback(object : OverlayCallback {
                override fun onShow() {}

                // Hiding the overlay opens the product with fromTip=false and reports it as
                // "item", separately from the tip-text tap.
                override fun onHide() {
                    recentTipGuide?.dismiss()
                    openProduct(activity, recentProduct, false)
                    SAUtils.reportPageResult("item_click", "new_recently_guide", "item", recentProduct?.productId.toString())
                }

                override fun onBoundsChanged(bounds: RectF) {}
            })
            .addComponent(tipItem)
            .createGuide(anchor)
        recentTipGuide = guide
        guide?.show(activity)
        // The day is stored only after show is called, so a guide that failed the earlier checks
        // can still appear later that day.
        StorageProvider.getNormalStore().putInt("show_recently_tip_day", dayOfYear)
        SAUtils.reportPageResult("page_view", "new_recently_guide", "show", recentProduct?.productId.toString())
    }

    private fun loadData(update: Boolean = true) {
        // The total-asset request, and so the spinner reset in its observer, happens only when
        // update is true.
        if (update) {
            viewModel.getTotalAsset()
        }
        WalletChecker.checkWalletStatus()
        viewModel.ensureProductsLoaded()
    }

    fun startUsageIfAllowed(p: ProductData?) {
        // Requires a package name, an installed package and active usage permission; a product
        // failing any check is dropped silently.
        p ?: return
        val app = WorldApplication.getInstance()
        val packageName = p.packageName
        val prefs = UserPrefs.getInstance(app)
        val userId = prefs.userId
        val userName = prefs.name
        val userIcon = prefs.userIcon
        val productId = p.productId
        packageName?.let {
            val pm = activity
            if (PackageUtils.isInstalled(pm, packageName)) {
                if (isUsageActive()) {
                    startUsageTracking(
                        packageName = packageName,
                        userId = userId,
                        userName = userName,
                        userIcon = userIcon,
                        taskId = null,
                        productId = productId,
                        extra = "",
                    )
                }
            }
        }
        // Cleared whatever the outcome, so a pending product is tried at most once after a grant.
        pendingProduct = null
    }

    /**
     * Passes every argument straight to the helper and does nothing when the helper is null. The
     * default advertisingId is read from DeviceInfo at each call.
     */
    fun startUsageTracking(
        needOauth: Boolean = true,
        packageName: String?,
        userId: Long?,
        userName: String?,
        userIcon: String?,
        appid: String? = "",
        taskId: Long?,
        duration: Long = 0L,
        productId: Long?,
        advertisingId: String = DeviceInfo.getAdid(),
        extra: String?,
    ) {
        usageWindowHelper?.startFloatWindowService(
            needOauth,
            packageName,
            userId,
            userName,
            userIcon,
            appid,
            taskId,
            duration,
            productId,
            advertisingId,
            extra,
        )
    }

    private val activityResultListener = ActivityResultListener { requestCode, resultCode, data ->
        val helper = usageWindowHelper ?: return@ActivityResultListener
        helper.onActivityResult(requestCode, resultCode, data)
        // Only the overlay and usage-stats request codes can resume a pending product;
        // startUsageIfAllowed checks the permissions again before starting.
        if (requestCode == helper.overlayRequestCode || requestCode == helper.usageStatsRequestCode) {
            if (helper.isFullyGranted) {
                pendingProduct?.let { startUsageIfAllowed(it) }
            }
        }
    }


    private fun dpToPx(dp: Float): Int {
        // The main path truncates, so 8 dp at density 2.75 gives 22 px. If reading resources
        // throws, for example when the fragment is detached, system metrics are used with +0.5
        // rounding.
        val px = try {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
        } catch (e: Exception) {
            val metrics = Resources.getSystem().displayMetrics
            dp * metrics.density + 0.5f
        }
        return px.toInt()
    }


    fun redirectToLoginIfNeeded(): Boolean {
        // A user counts as logged in when userId is above 0. Otherwise login is started and true
        // tells the caller to stop. If activityHome is null and the fragment is detached,
        // requireActivity throws.
        val activity = activityHome ?: requireActivity()
        if (UserPrefs.getInstance(activity).userId > 0) return false
        startActivity(LoginActivity.newIntent(activity))
        return true
    }

    /**
     * Forwards the given view to each bound listener's onViewClicked; onUserVisibleChanged passes
     * null.
     */
    private fun notifyListenersAttached(view: View?) {
        for (listener in listeners) {
            listener?.onViewClicked(view)
        }
    }

    /**
     * Calls onFinish on each bound listener after a manual or visibility-triggered refresh starts.
     */
    private fun notifyListenersRefreshed() {
        for (listener in listeners) {
            listener?.onFinish()
        }
    }
}
