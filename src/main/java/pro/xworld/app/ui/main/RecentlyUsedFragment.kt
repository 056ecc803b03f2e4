/*
 * Shows the signed-in user's recently used products in a four-column grid and opens an anchored
 * rewards popup for each tapped item. The grid is fed by MainHomeViewModel.productsLiveData, and
 * skeleton placeholders stay up until the first list arrives. Each popup button routes by a link
 * value: "app_details" opens the product detail page, "app_open" starts the usage window through
 * UsageWindowHelper, and any other value is opened as a page URL. If starting the usage window
 * needs permissions, the product is parked in pendingProduct. Activity results registered with the
 * host resume that launch once every permission is granted. showRewardsDialog positions the popup
 * and works out its link state, then hands the binding, dialog and state back to the fragment,
 * which wires the buttons.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import host.ActivityResultHost
import listener.ActivityResultListener
import kotlin.jvm.internal.Ref
import skeleton.PlaceholderFactory
import skeleton.SkeletonScreen
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.ProductData
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.RecyclerLoadMoreHelper
import pro.xworld.app.utils.TaskListener
import pro.xworld.app.views.GridSpacingDecoration
import pro.xworld.usagewindow.PackageUtils
import pro.xworld.usagewindow.UsageWindowHelper
import ui.binding.FragmentRecentlyUsedBinding
import ui.binding.RecentlyUseDialogBinding

/**
 * @description "Recently used" page.
 */
class RecentlyUsedFragment : Fragment() {
    /**
     * Set in onCreateView; setupRecyclerView and the scroll helper in onViewCreated read it, so
     * neither may run before the view exists.
     */
    private lateinit var binding: FragmentRecentlyUsedBinding
    private lateinit var viewModel: MainHomeViewModel
    /**
     * Created in onCreate. While it is null, every call through ?. does nothing, and
     * ensureUsageEnabled reports false.
     */
    private var usageController: UsageWindowHelper? = null
    private var adapter: ProductListAdapter? = null
    /**
     * Product whose launch waits for permissions. It is set when ensureUsageEnabled returns false,
     * read by handleActivityResult, and cleared at the end of every launchProductUsage call,
     * whether or not the launch started.
     */
    private var pendingProduct: ProductData? = null
    private var skeletonScreen: SkeletonScreen? = null
    /**
     * Built in onViewCreated around binding.recentList. onResume reads it to tell the parent
     * whether the list is scrolled.
     */
    private var scrollLoader: RecyclerLoadMoreHelper? = null
    /**
     * Filled by casting parentFragment, so this fragment must be hosted inside a MainFragment, or
     * onViewCreated throws.
     */
    private var mainFragment: MainFragment? = null
    /**
     * True only between onResume and onPause. The tutorial callbacks use it to ignore events while
     * this page is not in front.
     */
    private var resumed = false

    /**
     * The same instance is passed to UsageWindowHelper and registered with the host for both
     * permission request codes.
     */
    private val activityResultListener: ActivityResultListener =
        ActivityResultListener { requestCode, resultCode, data ->
            handleActivityResult(requestCode, resultCode, data)
        }

    /**
     * Forwards every result to the controller first so it can update its own state. Only the
     * overlay and usage-stats request codes, with all permissions granted, resume the parked
     * product. If a grant is still missing, pendingProduct stays set, so a later successful result
     * can still launch it.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        usageController?.let { controller ->
            controller.onActivityResult(requestCode, resultCode, data)
            if (requestCode == controller.overlayRequestCode || requestCode == controller.usageStatsRequestCode) {
                if (controller.isFullyGranted()) {
                    pendingProduct?.let { product ->
                        launchProductUsage(product)
                    }
                }
            }
        }
    }

    /**
     * Thin wrapper over startFloatWindowService with fixed defaults: binding status true, phone
     * "", transfer point 0, and an advertiser id that is fetched again on each call because Kotlin
     * evaluates default arguments per call. It does nothing when usageController is null.
     */
    private fun reportUsage(
        bindingStatus: Boolean = true,
        packageName: String?,
        userId: Long?,
        userName: String?,
        userAvatar: String?,
        userPhone: String? = "",
        gameId: Long?,
        transferPoint: Long = 0,
        productId: Long?,
        adid: String? = DeviceInfo.getAdvertiserId(),
        campaignSource: String?
    ) {

        usageController?.startFloatWindowService(
            bindingStatus,
            packageName,
            userId,
            userName,
            userAvatar,
            userPhone,
            gameId,
            transferPoint,
            productId,
            adid,
            campaignSource
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireActivity makes this throw if the fragment is not attached. Results are delivered
        // only when the hosting activity implements ActivityResultHost, because otherwise neither
        // request code is registered and handleActivityResult never runs.
        usageController = UsageWindowHelper(requireActivity(), activityResultListener).apply {
            (activity as? ActivityResultHost)?.registerActivityResultListener(overlayRequestCode, activityResultListener)
            (activity as? ActivityResultHost)?.registerActivityResultListener(usageStatsRequestCode, activityResultListener)
            setTargetIntent(activity?.intent) // Explicitly set Intent
        }
        // The view model is scoped to this fragment. Its LiveData is observed with the fragment
        // itself as lifecycle owner, so the observer outlives view recreation, and
        // updateProductList writes to whichever adapter is current.
        viewModel = ViewModelProvider(this)[MainHomeViewModel::class.java]
        observeProducts()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Inflated without a parent. The fragment manager attaches the returned root.
        binding = FragmentRecentlyUsedBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Loads products again if needed on every return to the page. It then tells the parent whether
     * the last visible position is past 6; for example, position 10 sends true and position 3
     * sends false.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        viewModel.ensureProductsLoaded()
        scrollLoader?.let { helper ->
            mainFragment?.onStateChanged(helper.lastVisiblePositionOrZero() > 6, false)
        }
    }

    /**
     * setupRecyclerView must run first, because the scroll helper below wraps binding.recentList
     * and the skeleton binds to the adapter created there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        viewModel.ensureProductsLoaded()
        mainFragment = parentFragment as MainFragment
        // Maps the three task outcomes onto the parent's two flags: success sends (false, false),
        // failure sends (true, false), and cancel sends (false, true).
        scrollLoader = RecyclerLoadMoreHelper(
            binding.recentList, object : TaskListener {
                override fun onSuccess() {
                    mainFragment?.onStateChanged(false, false)
                }

                override fun onFailure() {
                    mainFragment?.onStateChanged(true, false)

                }

                override fun onCancel() {
                    mainFragment?.onStateChanged(false, true)
                }

            }, 6
        )

        // Tutorial events from the parent reset the scroll helper on a click and reload products
        // on finish. Both are dropped while this page is paused.
        mainFragment?.onBindData(object : TutorialCallbackAdapter() {
            override fun onViewClicked(tutorialView: View?) {
                if (!resumed) {
                    return
                }
                scrollLoader?.reset()
            }

            override fun onFinish() {
                if (!resumed) {
                    return
                }
                viewModel.ensureProductsLoaded()
            }

        })

    }

    /**
     * Returns true only when every permission is already granted. Otherwise it starts the
     * permission check and returns false, and the caller parks the product so handleActivityResult
     * can launch it later. It returns false with no request when the controller is missing.
     */
    private fun ensureUsageEnabled(): Boolean {
        val controller = usageController ?: return false
        if (controller.isFullyGranted()) {
            return true
        }
        controller.checkPermission()
        return false
    }


    /**
     * Glide is tied to this fragment's lifecycle. On a tap, the item click first enforces login
     * and records the click. An item with a positive productId gets the popup; an item with a null
     * or non-positive productId opens the generic web page instead.
     */
    private fun setupRecyclerView() {
        adapter = ProductListAdapter(Glide.with(this)).apply {
            setItemClickListener { product, itemView ->
                if (redirectToLoginIfNeeded()) {
                    return@setItemClickListener
                }
                val productId = product?.productId
                SAUtils.reportProductClick("native_home_recent_list", "", productId)
                if (productId != null && productId > 0) {
                    SAUtils.reportClick("new_home", "use_recently", "open")
                    showPopupOnView(product, itemView)
                } else {
                    ClickWebPageHandler.openPage(activity, ClickWebPageHandler.buildPageUrl())
                }
            }
        }
        binding.recentList.apply {
            // Four columns, which matches the span count given to GridSpacingDecoration below.
            layoutManager = GridLayoutManager(context, 4)
            adapter = this@RecentlyUsedFragment.adapter
            addItemDecoration(GridSpacingDecoration(4))
        }
        // Placeholders appear straight away and are hidden by the first updateProductList call,
        // even when that call brings an empty list.
        skeletonScreen = PlaceholderFactory.bind(binding.recentList)
            .adapter(adapter)
            .load(R.layout.layout_skeleton_app)
            .show()

    }

    private fun observeProducts() {
        viewModel.productsLiveData.observe(this) { list ->
            updateProductList(list)
        }
    }

    /**
     * Starts the usage window only when the product has a package name, that package is installed,
     * and all permissions are granted. In every other case it only clears pendingProduct. The
     * report sends a null gameId and an empty campaign source.
     */
    private fun launchProductUsage(product: ProductData?) {
        if (product == null) {
            return
        }
        val context = WorldApplication.getInstance()
        val packageName = product.packageName
        val userPreferences = UserPrefs.getInstance(context)
        val userId = userPreferences.getUserId()
        val userName = userPreferences.name
        val userAvatar = userPreferences.userIcon
        val productId = product.productId
        if (packageName != null && PackageUtils.isInstalled(activity, packageName)) {
            if (ensureUsageEnabled()) {
                reportUsage(
                    packageName = packageName,
                    userId = userId,
                    userName = userName,
                    userAvatar = userAvatar,
                    gameId = null,
                    productId = productId,
                    campaignSource = ""
                )
            }
        }

        pendingProduct = null
    }

    /**
     * A null or empty result never clears items already shown. For example, with 5 products on
     * screen, an empty refresh still leaves the 5 in place, and the empty layout appears only when
     * the adapter holds nothing.
     */
    private fun updateProductList(list: List<ProductData>?) {
        skeletonScreen?.hide()
        if (list == null || list.isEmpty()) {
            if (adapter?.currentList.isNullOrEmpty()) {
                adapter?.showEmptyLayout(R.layout.item_app_recently_use_empty)
            }
        } else {
            adapter?.clearEmptyLayout()
            adapter?.submitList(list)
        }
    }

    /**
     * Treats a stored user id of 0 or less as signed out. It then opens the login screen and
     * returns true, so the caller stops.
     */
    private fun redirectToLoginIfNeeded(): Boolean {
        val activity = requireActivity()
        if (UserPrefs.getInstance(activity).getUserId() <= 0) {
            startActivity(LoginActivity.createIntent(activity))
            return true
        }
        return false
    }


    /**
     * Does nothing without a productId. The post defers the popup until the current click handling
     * finishes, and the item's window position is read at that later point.
     */
    private fun showPopupOnView(product: ProductData?, view: View) {
        if (product?.productId == null) {
            return
        }

        view.post { showRecentlyUsedPopup(view, product) }
    }

    /**
     * Reads the tapped item's window coordinates and size so the popup can be anchored beside it.
     * The bind lambda then wires four buttons, each dismissing the popup after routing.
     */
    private fun showRecentlyUsedPopup(viewTemp: View, product: ProductData) {
        val location = IntArray(2)
        viewTemp.getLocationInWindow(location)
        val viewX = location[0]
        val viewY = location[1]
        val animator = DialogAnimator(requireActivity())

        val viewWidth = viewTemp.width
        val viewHeight = viewTemp.height
        val offerUrl = product.offerUrl
        val mchRebateUrl = product.mchRebateUrl

        SAUtils.reportModuleItemView("new_home", "use_recently", "show")

        // This button follows mchRebateUrl in state 2, offerUrl in states 1 and 3, and the product
        // detail page in state 0.
        animator.showRewardsDialog(viewX, viewY, viewWidth, viewHeight, offerUrl, mchRebateUrl) { rebateDetail, popup, state ->

            rebateDetail.tvCheckDetail.setOnClickListener {
                when (state) {
                    2 -> {

                        SAUtils.reportClick("new_home", "use_recently", "deposit_rebate")

                        // In state 2, showRewardsDialog has already checked that mchRebateUrl is
                        // non-empty, so a branch always runs here.
                        mchRebateUrl?.let {
                            when (mchRebateUrl) {
                                "app_details" -> {
                                    if (!redirectToLoginIfNeeded()) {
                                        ClickWebPageHandler.openPage(
                                            this@RecentlyUsedFragment.activity,
                                            ClickWebPageHandler.buildProductDetailUrl(product.productId, "appHome")
                                        )
                                    }
                                }
                                "app_open" -> {
                                    if (!redirectToLoginIfNeeded()) {
                                        ensureUsageEnabled().let { granted ->
                                            if (granted) {
                                                launchProductUsage(product)
                                            } else {
                                                pendingProduct = product
                                            }
                                        }
                                    }

                                }
                                else -> {
                                    if (!redirectToLoginIfNeeded()) {
                                        ClickWebPageHandler.openPage(this@RecentlyUsedFragment.activity, mchRebateUrl)
                                    }
                                }
                            }
                        }
                        popup.dismiss()
                    }
                    1, 3 -> {
                        SAUtils.reportClick("new_home", "use_recently", "additional_benefits")
                        // States 1 and 3 guarantee a non-empty offerUrl, so this let always runs.
                        offerUrl?.let {
                            when (offerUrl) {
                                "app_details" -> {
                                    if (!redirectToLoginIfNeeded()) {
                                        ClickWebPageHandler.openPage(
                                            this@RecentlyUsedFragment.activity,
                                            ClickWebPageHandler.buildProductDetailUrl(product.productId, "appHome")
                                        )
                                    }
                                }
                                "app_open" -> {
                                    if (!redirectToLoginIfNeeded()) {
                                        ensureUsageEnabled().let { granted ->
                                            if (granted) {
                                                launchProductUsage(product)
                                            } else {
                                                pendingProduct = product
                                            }
                                        }
                                    }
                                }
                                else -> {
                                    if (!redirectToLoginIfNeeded()) {
                                        ClickWebPageHandler.openPage(this@RecentlyUsedFragment.activity, it)
                                    }
                                }
                            }
                        }
                        popup.dismiss()
                    }
                    else -> {
                        SAUtils.reportClick("new_home", "use_recently", "app_details")

                        // jumpType is a fixed value, so only the "app_details" branch can run; the
                        // other branches keep the same routing shape as the link-driven cases.
                        val jumpType = "app_details"
                        when (jumpType) {
                            "app_details" -> {
                                if (!redirectToLoginIfNeeded()) {
                                    ClickWebPageHandler.openPage(
                                        this@RecentlyUsedFragment.activity,
                                        ClickWebPageHandler.buildProductDetailUrl(product.productId, "appHome")
                                    )
                                }
                            }
                            "app_open" -> {
                                if (!redirectToLoginIfNeeded()) {
                                    ensureUsageEnabled().let { granted ->
                                        if (granted) {
                                            launchProductUsage(product)
                                        } else {
                                            pendingProduct = product
                                        }
                                    }
                                }
                            }

                            else -> {
                                if (!redirectToLoginIfNeeded()) {
                                    ClickWebPageHandler.openPage(this@RecentlyUsedFragment.activity, jumpType)
                                }
                            }
                        }

                        popup.dismiss()
                    }
                }
            }
            // In state 0 this button opens the app. In every other state it follows mchRebateUrl,
            // which does nothing when mchRebateUrl is null or empty, as in state 1, though the popup is still
            // dismissed.
            rebateDetail.tvOpenApp.setOnClickListener {
                if (state == 0) {
                    SAUtils.reportClick("new_home", "use_recently", "app_open")

                    // Fixed to "app_open", so this path either launches the product or parks it
                    // for the permission result.
                    val jumpType = "app_open"
                    when (jumpType) {
                        "app_details" -> {
                            if (!redirectToLoginIfNeeded()) {
                                ClickWebPageHandler.openPage(
                                    this@RecentlyUsedFragment.activity,
                                    ClickWebPageHandler.buildProductDetailUrl(product.productId, "appHome")
                                )
                            }
                        }

                        "app_open" -> {
                            if (!redirectToLoginIfNeeded()) {
                                ensureUsageEnabled().let { granted ->
                                    if (granted) {
                                        launchProductUsage(product)
                                    } else {
                                        pendingProduct = product
                                    }
                                }
                            }
                        }

                        else -> {
                            if (!redirectToLoginIfNeeded()) {
                                ClickWebPageHandler.openPage(this@RecentlyUsedFragment.activity, jumpType)
                            }
                        }
                    }
                } else {
                    SAUtils.reportClick("new_home", "use_recently", "deposit_rebate")
                    // In state 3 this button takes the mchRebateUrl link while tvCheckDetail takes
                    // the offerUrl link, so the two buttons split the two links between them.
                    mchRebateUrl?.takeIf { it.isNotEmpty() }?.let {
                        when (mchRebateUrl) {
                            "app_details" -> {
                                if (!redirectToLoginIfNeeded()) {
                                    ClickWebPageHandler.openPage(
                                        this@RecentlyUsedFragment.activity,
                                        ClickWebPageHandler.buildProductDetailUrl(product.productId, "appHome")
                                    )
                                }
                            }
                            "app_open" -> {
                                if (!redirectToLoginIfNeeded()) {
                                    ensureUsageEnabled().let { granted ->
                                        if (granted) {
                                            launchProductUsage(product)
                                        } else {
                                            pendingProduct = product
                                        }
                                    }
                                }

                            }

                            else -> {
                                if (!redirectToLoginIfNeeded()) {
                                    ClickWebPageHandler.openPage(this@RecentlyUsedFragment.activity, mchRebateUrl)
                                }
                            }
                        }
                    }
                }
                popup.dismiss()
            }
            // Ignores state and always opens the product detail page.
            rebateDetail.tvCheckDetail1.setOnClickListener {

                SAUtils.reportClick("new_home", "use_recently", "app_details")

                val jumpType = "app_details"
                when (jumpType) {
                    "app_details" -> {
                        if (!redirectToLoginIfNeeded()) {
                            ClickWebPageHandler.openPage(
                                this@RecentlyUsedFragment.activity,
                                ClickWebPageHandler.buildProductDetailUrl(product.productId, "appHome")
                            )
                        }
                    }

                    "app_open" -> {
                        if (!redirectToLoginIfNeeded()) {
                            ensureUsageEnabled().let { granted ->
                                if (granted) {
                                    launchProductUsage(product)
                                } else {
                                    pendingProduct = product
                                }
                            }
                        }
                    }

                    else -> {
                        if (!redirectToLoginIfNeeded()) {
                            ClickWebPageHandler.openPage(this@RecentlyUsedFragment.activity, jumpType)
                        }
                    }
                }
                popup.dismiss()
            }
            // Ignores state and always takes the launch-or-park path.
            rebateDetail.tvOpenApp1.setOnClickListener {
                SAUtils.reportClick("new_home", "use_recently", "app_open")
                val jumpType = "app_open"
                when (jumpType) {
                    "app_details" -> {
                        if (!redirectToLoginIfNeeded()) {
                            ClickWebPageHandler.openPage(
                                this@RecentlyUsedFragment.activity,
                                ClickWebPageHandler.buildProductDetailUrl(product.productId, "appHome")
                            )
                        }
                    }

                    "app_open" -> {
                        if (!redirectToLoginIfNeeded()) {
                            ensureUsageEnabled().let { granted ->
                                if (granted) {
                                    launchProductUsage(product)
                                } else {
                                    pendingProduct = product
                                }
                            }
                        }
                    }

                    else -> {
                        if (!redirectToLoginIfNeeded()) {
                            ClickWebPageHandler.openPage(this@RecentlyUsedFragment.activity, jumpType)
                        }
                    }
                }

                popup.dismiss()
            }
        }
    }
}

/**
 * Shows the recently-used rewards popup next to the item at (viewX, viewY) and hands its binding,
 * the dialog and the link state (0 none, 1 offerUrl, 2 mchRebateUrl, 3 both) to bind, which wires
 * the buttons.
 */
internal fun DialogAnimator.showRewardsDialog(
    viewX: Int, viewY: Int, viewWidth: Int, viewHeight: Int, offerUrl: String?, mchRebateUrl: String?,
    bind: (RecentlyUseDialogBinding, Dialog, Int) -> Unit
) {
    // Alias of the receiver, passed to the posted runnables and the dialog listeners.
    val animator = this
    val rebateDetail = RecentlyUseDialogBinding.inflate(LayoutInflater.from(activity))
    val rootView = rebateDetail.root
    // 0: 无链接, 1: 仅 offerUrl, 2: 仅 mchRebateUrl, 3: 两者都有
    val state = when {
        // Null and empty both count as missing. For example, a non-empty offerUrl with a null
        // mchRebateUrl gives state 1, and two null links give state 0.
        !offerUrl.isNullOrEmpty() && !mchRebateUrl.isNullOrEmpty() -> 3
        !offerUrl.isNullOrEmpty() -> {
            1
        }

        !mchRebateUrl.isNullOrEmpty() -> {
            2
        }

        else -> {
            0
        }
    }


    // Heights in dp, converted to pixels below. At a density of 2.0, state 3 becomes 386 px tall
    // and the fixed 230 dp width becomes 460 px.
    val tempHeight = when (state) {
        1, 2 -> 141f
        3 -> 193f
        else -> 125f
    }
    val popupWidth =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230f, activity.resources.displayMetrics).toInt()
    val popupHeight =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tempHeight, activity.resources.displayMetrics)
            .toInt()
    // The root starts fully transparent and collapsed to zero height scale, so it stays invisible
    // until AnimateRunnable, posted after show, changes those values.
    rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    rootView.alpha = 0f
    rootView.scaleY = 0f
    val popup = Dialog(activity)
    popup.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
    popup.setContentView(rootView)
    popup.setCanceledOnTouchOutside(true)
    popup.setCancelable(true)
    // A mutable holder, because the window block below writes it and BenefitsRowUpdater, posted
    // later, reads it. If the dialog has no window, it stays 0 and isShowTop stays false.
    val indicatorX = Ref.IntRef()  // 指示器的X轴位置
    val viewThreshold =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, activity.resources.displayMetrics).toInt()
    val isShowTop=Ref.BooleanRef()
    popup.window?.let { window ->
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.START or Gravity.TOP)
        window.setLayout(popupWidth, popupHeight)
        val displayWidth = activity.resources.displayMetrics.widthPixels
        val displayHeight = activity.resources.displayMetrics.heightPixels
        // Horizontal clamp: start 10 dp left of the item, then keep within [minX, maxX]. At
        // density 2.0 on a 1080 px screen, maxX is 1080 - 460 - 20 = 600; viewX 800 gives 780 and
        // is clamped to 600, while viewX 15 gives -5 and is raised to minX 10.
        val minX = viewThreshold / 2
        val maxX = displayWidth - popupWidth - viewThreshold
        var posX = viewX - viewThreshold
        val offsetX = minX.coerceAtLeast(posX.coerceAtMost(maxX))
        //popup 距离 viewTemp 的距离
        val faultiness =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, activity.resources.displayMetrics).toInt()
        // The popup first goes below the item, overlapping it by 18 dp. For example, viewY 1800
        // with height 200 at density 2.0 gives 1964. On a 2200 px screen with a 386 px popup, that
        // is past the limit of 2200 - 386 - 36 = 1778, so the popup flips above the item to 1800 -
        // 386 - 18 = 1396.
        var posY = viewY + viewHeight - faultiness

        // 如果显示在下面放不下，尝试显示在上面
        if (posY > displayHeight - popupHeight - faultiness) {
            isShowTop.element=true
            posY = viewY - popupHeight - faultiness / 2
        }
        // Whatever side is chosen, the top edge never sits closer than the overlap distance to the
        // top of the screen.
        posY = faultiness.coerceAtLeast(posY)

        val xOffset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, activity.resources.displayMetrics).toInt()
        // Arrow position relative to the popup's left edge: the item's centre, minus the popup's
        // x, minus 23 dp. Using the numbers above with width 200, this gives 800 - 600 + 100 - 46
        // = 254.
        indicatorX.element = viewX - offsetX + viewWidth / 2 - xOffset
        // 限制指示器位置不超出弹窗边界
        if (viewX + viewWidth / 2 < minX) {
            indicatorX.element = 0
        } else if (indicatorX.element < minX + viewThreshold) {
            indicatorX.element = viewThreshold
        } else if (viewX + viewWidth / 2 < displayWidth) {
            val r = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                55f,
                activity.resources.displayMetrics
            ).toInt()
            if ((indicatorX.element) > popupWidth - r) {
                indicatorX.element = popupWidth - r
            }
        }

        // A dim amount of 0 leaves the screen behind undimmed. With START|TOP gravity, x and y are
        // absolute offsets from the top-left corner.
        val params: WindowManager.LayoutParams = window.attributes
        params.dimAmount = 0.0f
        params.x = offsetX
        params.y = posY
        params.gravity = Gravity.START or Gravity.TOP
        window.attributes = params
    }

    // Posting to the indicator defers the row update until that view is attached, which happens
    // only once popup.show below has run.
    rebateDetail.indicator.post(
        BenefitsRowUpdater(
            state,
            rebateDetail,
            animator,
            viewThreshold,
            indicatorX,
            isShowTop
        )
    )
    // The dismiss and cancel listeners both receive the animator, so it is told whichever way the
    // popup closes.
    popup.setOnShowListener(EmptyShowListener2)
    popup.setOnDismissListener(DialogDismissListener(animator))
    popup.setOnCancelListener(AnimatorCancelListener(animator))
    popup.show()
    rootView.post(
        AnimateRunnable(
            animator, rootView,
            isShowTop
        )
    )
    // Buttons are wired last, after show, and each handler dismisses this same Dialog once it has
    // routed.
    bind(rebateDetail, popup, state)
}
