/*
 * Shows a three-column grid of recent products from MainHomeViewModel, with a skeleton placeholder
 * until the first list arrives and an empty-state link when there is nothing to show. Tapping a
 * product with a positive id opens an animated popup anchored on the tapped cell. The popup's
 * buttons report analytics, then either open a web page or try to launch the app. A launch needs a
 * logged-in user and a full grant from UsageWindowHelper; without the grant, the product is parked
 * in selectedProduct and launched from activityResultListener once the permission screens return
 * granted.
 */
package pro.xworld.app.ui.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import listener.ActivityResultListener
import skeleton.PlaceholderFactory
import skeleton.SkeletonScreen
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.ProductData
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.views.GridSpacingDecoration
import pro.xworld.usagewindow.BitmapUtils
import pro.xworld.usagewindow.PackageUtils
import pro.xworld.usagewindow.UsageWindowHelper
import ui.binding.RecentAppBinding

class RecentlyAppActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any observer or click listener can use it.
     */
    lateinit var viewModel: MainHomeViewModel
    lateinit var binding: RecentAppBinding
    /**
     * Product waiting for the permission grant before launch; openApp clears it on every non-null
     * call.
     */
    private var selectedProduct: ProductData? = null
    private var appAdapter: ProductListAdapter? = null
    /**
     * Taken from the "app_name" extra, or empty when absent; onDestroy deletes an image file by
     * this name only when it is non-empty.
     */
    private var appName = ""
    private var skeletonScreen: SkeletonScreen? = null

    /**
     * 管理使用情况访问权限以及悬浮窗权限
     */
    private var usageWindowController: UsageWindowHelper? = null

    /**
     * Every result is passed to the helper first so its grant state is current before
     * isFullyGranted is read; only the overlay and usage-stats request codes can trigger the
     * parked launch.
     */
    var activityResultListener = ActivityResultListener { requestCode, resultCode, data ->
        usageWindowController?.let {
            it.onActivityResult(requestCode, resultCode, data)
            if (requestCode == it.overlayRequestCode || requestCode == it.usageStatsRequestCode) {
                if (it.isFullyGranted) {
                    // With nothing parked, no app is opened, and because openApp clears
                    // selectedProduct, a later result does not launch it again.
                    selectedProduct?.let { product ->
                        openApp(product)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initAppAdapter, which reads binding.recyclerView.
        binding= RecentAppBinding.inflate(layoutInflater)
        setContentView(binding.root)

        appName = intent.getStringExtra("app_name")?: ""

        // Both permission request codes route back to the same listener; the launching intent is
        // handed to the helper.
        usageWindowController = UsageWindowHelper(this, activityResultListener).also {
            registerActivityResultListener(it.overlayRequestCode, activityResultListener)
            registerActivityResultListener(it.usageStatsRequestCode, activityResultListener)
            it.setTargetIntent(intent)
        }

        // The adapter and skeleton are set up before observing, so the first emission reaching
        // updateAppList finds a skeleton to hide.
        viewModel = ViewModelProvider(this).get(MainHomeViewModel::class.java)
        initAppAdapter()
        observeData()
        viewModel.ensureProductsLoaded()

        // Tapping outside the card closes the screen; the empty cvBg listener consumes taps on the
        // card so they do not fall through to the root and finish it.
        binding.root.setOnClickListener {
            finish()
        }
        binding.cvBg.setOnClickListener {  }
        // The empty-state text leads to the home deep link and closes this screen.
        binding.tvEmptyApp.setOnClickListener {
            UrlUtils.openDeepLink(this, "xworld://home?tab=xworld")
            finish()
        }
    }

    private fun initAppAdapter() {
        appAdapter = ProductListAdapter(Glide.with(this)).apply {
            // The login check runs before anything else; a null or non-positive productId opens
            // the strategy web page instead of the popup.
            setItemClickListener { product, view ->
                if (redirectToLoginIfNeeded()) return@setItemClickListener
                SAUtils.reportSubModuleView("native_home_recent_list", "", product?.productId)
                if (product?.productId != null&&product.productId > 0) {
                    SAUtils.reportClick("new_home", "use_recently", "open")
                    showAppPopup(product, view)
                }else{
                    ClickWebPageHandler.openWebView(this@RecentlyAppActivity, ClickWebPageHandler.buildStrategyUrl())
                }
            }
        }
        binding.recyclerView.apply {
            // Column count and spacing decoration both use 3 and must match.
            layoutManager = GridLayoutManager(context, 3)
            adapter = appAdapter
            addItemDecoration(GridSpacingDecoration(3))
        }
        // Shows layout_skeleton_app over the list until updateAppList hides it.
        skeletonScreen = PlaceholderFactory.bind(binding.recyclerView)
        .adapter(appAdapter)
        .load(com.xworld.free.welfare.game.app.io.R.layout.layout_skeleton_app)
        .show()
    }

    /**
     * Starts LoginActivity and returns true when the stored userId is 0 or less; callers skip
     * their action on true.
     */
    private fun redirectToLoginIfNeeded(): Boolean {
        val userId = UserPrefs.getInstance(this).userId
        if(userId <= 0L){
            startActivity(LoginActivity.createIntent(this))
            return true
        }
        return false
    }

    private fun observeData() {
        viewModel.productsLiveData.observe(this){
           updateAppList(it)
        }
    }

    /**
     * Posting defers the popup until the current click dispatch is done, and the anchor is read at
     * that point.
     */
    private fun showAppPopup(data : ProductData?, view : View) {
        if (data?.productId == null) return
        view.post {
            showRecentlyDialog(view, this,data)
        }
    }

    /**
     * Passes the anchor's window position and size so DialogAnimator can start from the tapped
     * cell; for example, a cell at (40, 600) that is 300 by 360 passes 40, 600, 300, 360.
     */
    private fun showRecentlyDialog(anchor: View, activity: RecentlyAppActivity, data: ProductData) {
        // 获取 origin 在窗口中的位置
        val loc = IntArray(2)
        anchor.getLocationInWindow(loc)
        val ox = loc[0]
        val oy = loc[1]
        val animator = DialogAnimator(activity)
        val originW = anchor.width
        val originH = anchor.height

        val offerUrl = data.offerUrl
        val mchRebateUrl = data.mchRebateUrl

        // DialogAnimator picks the variant; each button handler reports a click, acts, and then
        // dismisses the dialog.
        animator.showRewardsDialog(ox, oy, originW, originH, offerUrl, mchRebateUrl) { dialogBinding, dialog, variant ->
            dialogBinding.tvOpenApp.setOnClickListener {
                // The when subject is the literal "app_open", so only the launch branch runs here.
                if (variant == 0) { // 变体0：直接复用openApp逻辑
                    SAUtils.reportClick("new_home", "use_recently", "app_open")
                    when ("app_open") {
                        "app_details" -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity, ClickWebPageHandler.buildProductPageUrl(data.productId, "appHome"))
                        "app_open" -> if (!redirectToLoginIfNeeded()) {
                            // When not ready, checkUsageWindowReady has already started the
                            // permission request, and the parked product is launched by
                            // activityResultListener after the grant.
                            if (checkUsageWindowReady()) {
                                openApp(data)
                            }else{
                                selectedProduct = data
                            }
                        }
                        else -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity,"app_open")
                    }
                }else{ // 其他变体：处理mchRebateUrl逻辑
                    // For every non-zero variant this button follows mchRebateUrl: null does
                    // nothing, "app_details" opens the product page, "app_open" launches, and any
                    // other value is opened as a URL.
                    SAUtils.reportClick("new_home", "use_recently", "deposit_rebate")
                    when (mchRebateUrl) {
                        null -> {}
                        "app_details" -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity, ClickWebPageHandler.buildProductPageUrl(data.productId, "appHome"))
                        "app_open" -> if (!redirectToLoginIfNeeded()) {
                            if (checkUsageWindowReady()) {
                                openApp(data)
                            }else{
                                selectedProduct = data
                            }
                        }
                        else -> if (!redirectToLoginIfNeeded()) mchRebateUrl?.let { url -> ClickWebPageHandler.openWebView(this@RecentlyAppActivity, url) }
                    }
                }
                // Dismissal happens even when the action was replaced by a login redirect.
                dialog.dismiss()
            }
            dialogBinding.tvCheckDetail.setOnClickListener {
                // Variants 1 and 3 follow offerUrl, variant 2 follows mchRebateUrl, and any other
                // variant, 0 included, opens the product page.
                when (variant) {
                    1, 3 -> {
                        SAUtils.reportClick("new_home", "use_recently", "additional_benefits")
                        when (offerUrl) {
                            null -> {}
                            "app_details" -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity, ClickWebPageHandler.buildProductPageUrl(data.productId, "appHome"))
                            "app_open" -> if (!redirectToLoginIfNeeded()) {
                                if (checkUsageWindowReady()) {
                                    openApp(data)
                                }else{
                                    selectedProduct = data
                                }
                            }
                            else -> if (!redirectToLoginIfNeeded()) offerUrl?.let { url -> ClickWebPageHandler.openWebView(this@RecentlyAppActivity, url) }
                        }
                    }
                    2 -> { // 变体2：处理mchRebateUrl逻辑
                        SAUtils.reportClick("new_home", "use_recently", "deposit_rebate")
                        when (mchRebateUrl) {
                            null -> {}
                            "app_details" -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity, ClickWebPageHandler.buildProductPageUrl(data.productId, "appHome"))
                            "app_open" -> if (!redirectToLoginIfNeeded()) {
                                if (checkUsageWindowReady()) {
                                    openApp(data)
                                }else{
                                    selectedProduct = data
                                }
                            }
                            else -> if (!redirectToLoginIfNeeded()) mchRebateUrl?.let { url -> ClickWebPageHandler.openWebView(this@RecentlyAppActivity, url) }
                        }
                    }
                    else -> {
                        SAUtils.reportClick("new_home", "use_recently", "app_details")
                        // The literal subject always selects the product-page branch.
                        when ("app_details") {
                            "app_details" -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity, ClickWebPageHandler.buildProductPageUrl(data.productId, "appHome"))
                            "app_open" -> if (!redirectToLoginIfNeeded()) {
                                if (checkUsageWindowReady()) {
                                    openApp(data)
                                } else {
                                    selectedProduct = data
                                }
                            }
                            else -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity,"app_details")
                        }
                    }
                }
                dialog.dismiss()
            }
            // This button always opens the product page, whatever the variant.
            dialogBinding.tvCheckDetail1.setOnClickListener {
                SAUtils.reportClick("new_home", "use_recently", "app_details")
                when ("app_details") {
                    "app_details" -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity, ClickWebPageHandler.buildProductPageUrl(data.productId, "appHome"))
                    "app_open" -> if (!redirectToLoginIfNeeded()) {
                        if (checkUsageWindowReady()) {
                            openApp(data)
                        }else{
                            selectedProduct = data
                        }
                    }
                    else -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity,"app_details")
                }
                dialog.dismiss()
            }
            // This button always takes the launch path, whatever the variant.
            dialogBinding.tvOpenApp1.setOnClickListener {
                SAUtils.reportClick("new_home", "use_recently", "app_open")
                when ("app_open") {
                    "app_details" -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity, ClickWebPageHandler.buildProductPageUrl(data.productId, "appHome"))
                    "app_open" -> if (!redirectToLoginIfNeeded()) {
                        if (checkUsageWindowReady()) {
                            openApp(data)
                        }else{
                            selectedProduct = data
                        }
                    }
                    else -> if (!redirectToLoginIfNeeded()) ClickWebPageHandler.openWebView(this@RecentlyAppActivity,"app_open")
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Returns true only when the helper exists and is fully granted; if it exists without the
     * grant, a permission check is started and false is returned. A null helper returns false
     * without a request.
     */
    private fun checkUsageWindowReady():Boolean{
        usageWindowController?.let {
            if(!it.isFullyGranted){
                it.checkPermission()
                return false
            }
            return true
        }
        return false
    }

    /**
     * A null product returns at once and leaves selectedProduct as it was.
     */
    private fun openApp(data: ProductData?) {
        data?: return
        val application = WorldApplication.getInstance()
        val adPkg = data.packageName
        val userPrefs = UserPrefs.getInstance(application)
        val userId = userPrefs.getUserId()
        val userName = userPrefs.getName()
        val userIcon = userPrefs.getUserIcon()
        val productId = data.productId
        // The conditions short-circuit left to right, so a missing or uninstalled package never
        // triggers a permission request. Readiness is checked again here, so a permission lost
        // after the popup opened is requested again.
        if (adPkg != null && PackageUtils.isInstalled(this@RecentlyAppActivity, adPkg) && checkUsageWindowReady()) {
            reportUsage(
                packageName = adPkg,
                userId = userId,
                userName = userName,
                userIcon = userIcon,
                extraLong = null,
                productId = productId,
                extra2 = ""
            )
        }
        // Cleared even when no usage was reported, so a failed launch is not retried on the next
        // permission result.
        selectedProduct = null
    }

    private fun updateAppList(productData: List<ProductData>?) {
        // Every emission hides the skeleton, including null or empty ones.
        skeletonScreen?.hide()
        if (productData.isNullOrEmpty()) {
            // An empty or null update shows the empty state only when the adapter holds no list
            // yet; a list already on screen stays visible.
            if (appAdapter?.currentList.isNullOrEmpty()) {
                binding.tvEmptyApp.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            }
            return
        }

        binding.tvEmptyApp.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        appAdapter?.submitList(productData)
    }

    /**
     * Forwards to the helper's startFloatWindowService and does nothing when the helper is null.
     * The advertiserId default is read from DeviceInfo.getAdid() at each call.
     */
    fun reportUsage(
        flag : Boolean = true,
        packageName : String?,
        userId : Long?,
        userName : String?,
        userIcon : String?,
        extra1 : String? = "",
        extraLong : Long?,
        startTime : Long = 0,
        productId : Long?,
        advertiserId : String = DeviceInfo.getAdid(),
        extra2 : String?){
        usageWindowController?.startFloatWindowService(
            flag,
            packageName,
            userId,
            userName,
            userIcon,
            extra1,
            extraLong,
            startTime,
            productId,
            advertiserId,
            extra2
        )
    }

    override fun finish() {
        super.finish()
        // Turns off the closing transition animation for this screen.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (appName.isNotEmpty()) {
            // Removes the image file named by appName when the screen is destroyed.
            BitmapUtils.deleteImageFile(appName, this)
        }
    }
}
