/*
 * Hosts the social tab of the main screen. It holds a ViewPager whose pages and titles are chosen
 * from a device flag, a stored community-rank toggle and a stored user field, plus search and
 * publish buttons that first send logged-out users to login. On resume it runs only a wallet
 * check; pull-to-refresh and the delayed refresh on becoming visible also fetch the total asset
 * through MainHomeViewModel, whose LiveData clears the refresh spinner. The publish button opens a
 * small dialog above the button with graphic and video choices, and the icon turns 45 degrees
 * while the dialog is open and back when it closes. Child pages register TutorialCallbackAdapter
 * listeners through onBindData and are told about refreshes and re-shows.
 */
package pro.xworld.app.ui.main

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import com.xworld.free.welfare.game.app.io.R

import listener.ActivityResultListener

import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.networld.wallethelper.WalletChecker
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.postcreate.CreatePostActivity
import pro.xworld.app.ui.search.SearchActivity1
import pro.xworld.app.utils.StatusBarHelper
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.views.CreatorPagerAdapter as FragVpAdapter
import pro.xworld.app.views.FragmentFactoryAdapter

import ui.binding.DialogEditPostBinding
import ui.binding.FragmentSocialTabBinding

/**
 * Receives selection and visibility from its host through onStateChanged and onUserVisibleChanged,
 * and tutorial listeners through onBindData.
 */
class SocialTabFragment : BaseMainFragment(), ActivityResultListener, BtcIntroListener {

    companion object {
        private const val EXTRA_TAB_EXTRA = "extra.tab_extra"

        /**
         * Stores tabExtra in the arguments so it survives recreation; setupPager reads it to build
         * RankFragment and to open on the last page when it contains "rank".
         */
        fun newInstance(tabExtra: String): SocialTabFragment {
            return SocialTabFragment().apply {
                arguments = bundleOf(EXTRA_TAB_EXTRA to tabExtra)
            }
        }
    }

    /**
     * Overwritten with totalInUsdt, or 0.0, whenever the asset LiveData emits.
     */
    private var totalAsset: Double = 0.1
    private lateinit var binding: FragmentSocialTabBinding
    private lateinit var viewModel: MainHomeViewModel
    private var activityHome: MainActivity? = null
    /**
     * True between onResume and onPause; together with selected it gates the refresh in
     * onUserVisibleChanged.
     */
    private var resumed : Boolean = false
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Last selection from onStateChanged; onUserVisibleChanged resets it to false after acting, so
     * the refresh fires once per selection.
     */
    private var selected = false
    /**
     * Holds the running icon rotation so the next rotation or a cancel can stop it first.
     */
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Kept so onDestroyView can close an open popup without firing its dismiss listener.
     */
    private var publishDialog: Dialog? = null

    /**
     * Turns the post icon from 0 to 45 degrees over 300 ms at constant speed, after finishing any
     * rotation still running.
     */
    private fun rotateIconForward() {
        cancelIconAnimation()
        val anim = ObjectAnimator.ofFloat(binding.ivPost, "rotation", 0f, 45f).apply {
            interpolator = LinearInterpolator()
            duration = 300
        }
        rotateAnimator = anim
        anim?.start()
    }

    /**
     * Mirror of rotateIconForward, turning from 45 back to 0 degrees; runs whenever the publish
     * dialog goes away.
     */
    private fun rotateIconBack() {
        cancelIconAnimation()
        val anim = ObjectAnimator.ofFloat(binding.ivPost, "rotation", 45f, 0f).apply {
            interpolator = LinearInterpolator()
            duration = 300
        }
        rotateAnimator = anim
        anim?.start()
    }
    /**
     * Finishes the current rotation at its end value, then drops its listeners and the reference,
     * so two rotations never drive the icon at once.
     */
    private fun cancelIconAnimation() {
        rotateAnimator?.apply {
            // 强制结束，并同步回调
            end()   // 立即执行到动画终态：角度立刻变成 0f 或 45f
            cancel()
            removeAllListeners()
        }
        rotateAnimator = null
    }



    /**
     * Tutorial callbacks from child pages; entries may be null and duplicates are kept, and the
     * null-safe loops below skip nulls. Cleared in onDestroyView.
     */
    private val listeners: MutableList<TutorialCallbackAdapter?> = mutableListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hard cast throws ClassCastException unless the host is MainActivity; activityHome
        // then supplies strings, the tab highlight and the login context.
        activityHome = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its LiveData outlive view recreation.
        viewModel = ViewModelProvider(this)[MainHomeViewModel::class.java]
        observeTotalAsset()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSocialTabBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // The dismiss listener is cleared before dismissing, so handleCancel, which may start
        // login or animate the icon, does not run during teardown.
        publishDialog?.setOnDismissListener(null)
        publishDialog?.dismiss()
        publishDialog = null
        super.onDestroyView()
        // Drops the listeners registered in setupPager and the child callbacks, so nothing keeps
        // calling into the old views.
        binding.tlTab.clearOnTabSelectedListeners()
        binding.vpPager.clearOnPageChangeListeners()
        tabSelectedListener = null
        listeners.clear()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true

        // ensureAsset = false skips the total-asset request on resume and runs only the wallet
        // status check.
        loadData(ensureAsset = false)

        // Reports a page view named by getPageName on each resume.
        SAUtils.reportPageView("v1_home_page", getPageName())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPager()
        setupRefresh()
        setupClicks()
    }

    private fun setupPager() {
        // Base page count is 2 when the device flag is on and 3 otherwise; the stored
        // community-rank toggle adds a rank page, so fc is 2, 3 or 4.
        val fragmentCount = if(DeviceInfo.isReviewEnabled()) 2 else 3
        val toggle = StorageProvider.instance.getNormalStore().getBoolean("toggle_community_rank")
       val fc =  if(toggle) fragmentCount + 1 else fragmentCount

        // user_field defaults to 1; only the value 3 changes the order, putting the Web3 page
        // first.
        val userField = StorageProvider.instance.getNormalStore().getInt("user_field", 1)
        val tabExtra = arguments?.getString(EXTRA_TAB_EXTRA).orEmpty()

        // Pages come from a factory and titles from a title provider with the same branch
        // structure; both must change together or tabs stop matching their pages.
        val adapter = FragVpAdapter.builder()
            .setFragmentManager(childFragmentManager)
            .setCreator(FragmentFactoryAdapter().apply {
                setFragmentCount(fc)
                // fc 2 gives feed and follow; fc 3 with the toggle (flag on) gives feed, follow,
                // rank; fc 3 without it (flag off) gives feed, Web3, follow, with the first two
                // swapped when user_field is 3; fc 4 adds rank last. Example: flag off, toggle on,
                // user_field 3 gives fc 4 and pages Web3, feed, follow, rank.
                setFragmentFactory { index ->
                    if (fc == 2){
                        when (index) {
                            0 -> SocialFeedFragment()
                            else -> SocialFragment.newInstance("follow", null)
                        }
                    }else if(fc == 3) {
                        if (toggle) {
                            when (index) {
                                0 -> SocialFeedFragment()
                                1 -> SocialFragment.newInstance("follow", null)
                                else -> RankFragment.newInstance(tabExtra)
                            }
                        } else {
                            if (userField == 3) {
                                when (index) {
                                    0 -> Web3TabsFragment()
                                    1 -> SocialFeedFragment()
                                    else -> SocialFragment.newInstance("follow", null)
                                }
                            } else {
                                when (index) {
                                    0 -> SocialFeedFragment()
                                    1 -> Web3TabsFragment()
                                    else -> SocialFragment.newInstance("follow", null)
                                }
                            }
                        }
                    }else{
                        if (userField == 3) {
                            when (index) {
                                0 -> Web3TabsFragment()
                                1 -> SocialFeedFragment()
                                2 -> SocialFragment.newInstance("follow", null)
                                else -> RankFragment.newInstance(tabExtra)
                            }
                        } else {
                            when (index) {
                                0 -> SocialFeedFragment()
                                1 -> Web3TabsFragment()
                                2 -> SocialFragment.newInstance("follow", null)
                                else -> RankFragment.newInstance(tabExtra)
                            }
                        }
                    }
                }
            })
            .setTitleProvider { _, index ->
                (if (fc == 2){
                    // The feed page is titled for_you_recomend in the layouts without Web3 and
                    // interest_game when Web3 is present; a null activity or string yields an
                    // empty title.
                    when (index) {
                        0 -> activityHome?.resources?.getString(R.string.for_you_recomend)
                        else-> activityHome?.resources?.getString(R.string.title_follow)
                    }
                }else if (fc == 3){
                    if (toggle) {
                        when (index) {
                            0 -> activityHome?.resources?.getString(R.string.for_you_recomend)
                            1 -> activityHome?.resources?.getString(R.string.title_follow)
                            else -> activityHome?.resources?.getString(R.string.title_rank)
                        }
                    } else {
                        if (userField == 3) {
                            when (index) {
                                0 -> activityHome?.resources?.getString(R.string.title_web3)
                                1 -> activityHome?.resources?.getString(R.string.interest_game)
                                else -> activityHome?.resources?.getString(R.string.title_follow)
                            }
                        } else {
                            when (index) {
                                0 -> activityHome?.resources?.getString(R.string.interest_game)
                                1 -> activityHome?.resources?.getString(R.string.title_web3)
                                else -> activityHome?.resources?.getString(R.string.title_follow)
                            }

                        }
                    }
                }else{
                    if (userField == 3) {
                        when (index) {
                            0 -> activityHome?.resources?.getString(R.string.title_web3)
                            1 -> activityHome?.resources?.getString(R.string.interest_game)
                            2 -> activityHome?.resources?.getString(R.string.title_follow)
                            else -> activityHome?.resources?.getString(R.string.title_rank)
                        }
                    } else {
                        when (index) {
                            0 -> activityHome?.resources?.getString(R.string.interest_game)
                            1 -> activityHome?.resources?.getString(R.string.title_web3)
                            2 -> activityHome?.resources?.getString(R.string.title_follow)
                            else -> activityHome?.resources?.getString(R.string.title_rank)
                        }
                    }
                }) ?: ""
            }
            .build()

        binding.vpPager.adapter = adapter
        // The limit equals the page count, so every page stays alive once created and switching
        // tabs does not recreate them.
        binding.vpPager.offscreenPageLimit = (binding.vpPager.adapter as FragVpAdapter).count
        // Tabs are generated from the adapter titles here; styleTab then gives each one a custom
        // view.
        binding.tlTab.setupWithViewPager(binding.vpPager)

        // Its callbacks are empty; onDestroyView removes it along with any other page listeners.
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        }

        binding.vpPager.addOnPageChangeListener(pageChangeListener!!)
        // 初始化 tab 样式，第一个 tab 为选中状态
        try {
            // Index 0 is styled as selected because the pager starts there; an exception ends the
            // loop silently, leaving later tabs unstyled.
            for (i in 0 until fc) {
                val tab = binding.tlTab.getTabAt(i)
                styleTab(tab, i == 0)
            }
        } catch (e: Exception) {
        }
        // Keeps the custom tab text in step with selection; errors are printed, not rethrown, so a
        // bad tab view cannot crash a tab switch.
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // 选中后设置 Tab 样式
                try {
                    styleTab(tab, true)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 取消选中后设置 Tab 样式
                try {
                    styleTab(tab, false)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        }
        binding.tlTab.addOnTabSelectedListener(tabSelectedListener!!)
        // When tabExtra contains "rank" the pager opens on index fc - 1, which holds RankFragment
        // only when the toggle is on; with fc 4 that is page 3.
        if (tabExtra.contains("rank")) {
            binding.vpPager.currentItem = fc - 1
        }
    }


    /**
     * Installs layout_main_task_tab once per tab, then restyles its android.R.id.text1 view, which
     * TabLayout fills with the title; without that id the lookup returns null and the calls below
     * throw.
     */
    private fun styleTab(tab: TabLayout.Tab?, isSelected: Boolean) {
        if (tab == null) return

        // 如果 customView 不存在就初始化
        if (tab.customView == null) {
            tab.setCustomView(R.layout.layout_main_task_tab)
        }

        val textView = tab.customView!!.findViewById<TextView>(android.R.id.text1)

        // Selection changes only size and weight: 18 sp bold versus 14 sp normal, in the same
        // color.
        if (isSelected) {
            textView.setTextColor(Color.parseColor("#121722"))
            textView.setTextSize(18f)
            textView.setTypeface(null, Typeface.BOLD)
        } else {
            textView.setTextColor(Color.parseColor("#121722"))
            textView.setTextSize(14f)
            textView.setTypeface(null, Typeface.NORMAL)
        }

        textView.invalidate()
    }

    private fun setupRefresh() {
        // A user pull runs refreshContent; the spinner the layout shows is cleared when the asset
        // LiveData emits.
        binding.refreshLayout.setOnRefreshListener {
            refreshContent()
        }
    }

    private fun setupClicks() {
        binding.ivSearch.setOnClickListener { view ->
            openSearch(view)
        }
        binding.ivPost.setOnClickListener { view ->
            onPublishClick(view)
        }
    }

    /**
     * Logged-out users are sent to login instead of the search screen.
     */
    private fun openSearch(view: View?) {
        if (requireLogin()) return
        startActivity(SearchActivity1.newIntent(activity, 0))
    }

    private fun onPublishClick(view: View) {
        if (requireLogin()) return
        showPublishMenu()
    }

    /**
     * Reads the button's window position and width before building the dialog; Y places the dialog
     * above the button, and X and the width go to the indicator runnable.
     */
    private fun showPublishPopup() {
        val anchorLoc = IntArray(2)
        binding.ivPost.getLocationInWindow(anchorLoc)
        val anchorX = anchorLoc[0]
        val anchorY = anchorLoc[1]

        val helper = EnterAnimationHelper(requireActivity())

        val targetW = binding.ivPost.width

        helper.activity.let { activity ->
            val dialogBinding = DialogEditPostBinding.inflate(LayoutInflater.from(activity))
            val content = dialogBinding.root

            // 手动计算px值
            val targetWidthPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                172f, // 👈你设计稿中的宽度
                activity.resources.displayMetrics
            ).toInt()

            val targetHeightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                124f, // 👈你设计稿中的高度
                activity.resources.displayMetrics
            ).toInt()

            // Content fills the dialog window, whose size is set below with setLayout.
            content.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Stays hidden until the entry animation posted after show runs.
            content.alpha = 0f  // 初始透明
            // 初始缩小，只设置Y
            content.scaleY = 0f

            // 创建 Dialog
            val dialog = Dialog(activity).apply {
                // The no-title feature has to be requested before setContentView; both outside
                // taps and back cancel the dialog.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(content)
                setCanceledOnTouchOutside(true)
                setCancelable(true)
            }

            // 获取屏幕宽度
            val screenW = activity.resources.displayMetrics.widthPixels

            // 右边距 2dp（设计稿）
            val rightMarginDp = 2f
            val rightMarginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                rightMarginDp,
                activity.resources.displayMetrics
            ).toInt()

            // 上边距 4dp（设计稿）
            val bottomMarginDp = 4f

            // 状态栏高度
            val statusBarHeight = StatusBarHelper.getStatusBarHeight(activity)

            // 转换下边距到px
            val bottomMarginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                bottomMarginDp,
                activity.resources.displayMetrics
            ).toInt()

            // 最终下边距 = 设计稿 + 状态栏高度
            val finalBottomMarginPx = bottomMarginPx + statusBarHeight

            // 指示箭头的偏移量 21dp
            val addDp = 21f
            // Offset handed to IndicatorPositionRunnable; 21 dp is 63 px at density 3.
            val addPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                addDp,
                activity.resources.displayMetrics
            ).toInt()

            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // With TOP|START gravity the x and y attributes are offsets from the top-left
                // corner.
                setGravity(Gravity.TOP or Gravity.START)

                setLayout(targetWidthPx, targetHeightPx)

                // 目标位置：贴屏幕右侧，再加右边距；位于按钮上方
                val dialogX = (screenW - targetWidthPx) - rightMarginPx
                // Keeps the dialog's bottom 4 dp plus the status bar height above the button.
                // Example at density 3 on a 1080 px screen: dialogX = 1080 - 516 - 6 = 558; with
                // the button at y 2100 and a 72 px status bar, dialogY = 2100 - 372 - (12 + 72) =
                // 1644.
                val dialogY = anchorY - targetHeightPx - finalBottomMarginPx

                val params = attributes.apply {
                    // dimAmount 0 leaves the screen behind the popup undimmed.
                    dimAmount = 0f
                    x = dialogX
                    y = dialogY
                    gravity = Gravity.TOP or Gravity.START
                }
                attributes = params

                // Posted so it runs after the indicator is laid out; it gets the button X, dialog
                // X, button width and the offset in px.
                dialogBinding.ivIndicator.post(
                    IndicatorPositionRunnable(dialogBinding, anchorX, dialogX, targetW, addPx)
                )
            }

            dialog.setOnShowListener { }

            // 统一处理取消动画（点击空白和 back 都一样）
            fun handleCancel() {
                // Stops the entry animation; for a logged-in user the subject "dismiss" matches
                // neither named branch, so only the icon rotates back, while a logged-out user is
                // sent to login.
                helper.cancelAnimation()
                if (!requireLogin())
                {
                    when ("dismiss") {
                        "graphic" -> startActivity(
                            CreatePostActivity.buildIntent(
                                requireContext(),
                                2
                            )
                        )
                        "video" -> startActivity(
                            CreatePostActivity.buildIntent(
                                requireContext(),
                                1
                            )
                        )
                        else -> rotateIconBack()
                    }
                }
            }

            // back键或点击空白都统一走 handleCancel
            dialog.setOnDismissListener { handleCancel() }
            dialog.setOnCancelListener { handleCancel() }


            // Stored before show so onDestroyView can close it.
            publishDialog = dialog
            dialog.show()

            // 播放入场动画
            content.post ( ShowLayoutRunnable(helper, content))

            // For a logged-in user this opens CreatePostActivity with argument 2, then dismisses,
            // which runs handleCancel and rotates the icon back.
            dialogBinding.tvSelectGraphic.setOnClickListener {
                if (!requireLogin())
                {
                    when ("graphic") {
                        "graphic" -> startActivity(
                            CreatePostActivity.buildIntent(
                                requireContext(),
                                2
                            )
                        )
                        "video" -> startActivity(
                            CreatePostActivity.buildIntent(
                                requireContext(),
                                1
                            )
                        )
                        else -> rotateIconBack()
                    }
                }
                dialog.dismiss()
            }

            // Same flow as the graphic choice, but with argument 1.
            dialogBinding.tvSelectVideo.setOnClickListener {
                if (!requireLogin())
                {
                    when ("video") {
                        "graphic" -> startActivity(
                            CreatePostActivity.buildIntent(
                                requireContext(),
                                2
                            )
                        )
                        "video" -> startActivity(
                            CreatePostActivity.buildIntent(
                                requireContext(),
                                1
                            )
                        )
                        else ->  rotateIconBack()
                    }
                }
                dialog.dismiss()
            }
        }

        // 立即把箭头变成X
        rotateIconForward()
    }

    /**
     * Starts LoginActivity and returns true when the stored userId is 0 or negative, so callers
     * abort; when activityHome is null it falls back to requireActivity, which throws if detached.
     */
    private fun requireLogin(): Boolean {
        val ctx = activityHome ?: requireActivity()
        val userId = UserPrefs.getInstance(ctx).userId
        if (userId <= 0L) {
            val intent = LoginActivity.createIntent(ctx)
            startActivity(intent)
            return true
        }
        return false
    }

    /**
     * Posting defers building the popup to a later main-thread pass instead of doing it inside the
     * click callback.
     */
    private fun showPublishMenu() {
        binding.ivPost.post { showPublishPopup() }
    }

    /**
     * Pull-refresh path: fetches the asset and wallet status, then calls onFinish on each child
     * listener.
     */
    private fun refreshContent() {
        loadData()
        notifyListenersRefresh()
    }

    /**
     * Same as refreshContent, but shows the spinner itself because no user pull started it; the
     * asset LiveData clears it.
     */
    private fun refreshWithIndicator() {
        // 先显示加载
        binding.refreshLayout.isRefreshing = true

        // 再加载数据
        loadData()

        // 通知其他监听器
        notifyListenersRefresh()
    }
    /**
     * Fetches the asset only when ensureAsset is true; the wallet check always runs.
     */
    fun loadData(ensureAsset: Boolean = true) {
        // 检查并刷新总资产
        if (ensureAsset) {
            viewModel.getTotalAsset()
        }

        // 检查钱包状态
        WalletChecker.checkWalletStatus()
    }

    /**
     * Name sent with the page view report in onResume.
     */
    override fun getPageName(): String {
        return "social"
    }

    private fun observeTotalAsset() {
        // The observer follows the fragment lifecycle, not the view's; a null response or null
        // data stores 0.0, and the spinner is cleared either way.
        viewModel.totalAssetLiveData.observe(this) { response ->
            binding.refreshLayout.isRefreshing = false
            totalAsset = response?.data?.totalInUsdt ?: 0.0
        }
    }

    /**
     * Passes view, which is null when called from onUserVisibleChanged, to each non-null
     * listener's onViewClicked.
     */
    private fun notifyListenersShown(view: View?) {
        for (listener in listeners) {
            listener?.onViewClicked(view)
        }
    }

    private fun notifyListenersRefresh() {
        for (listener in listeners) {
            listener?.onFinish()
        }
    }

    /**
     * Acts only while resumed and marked selected: it notifies children, clears selected through
     * onStateChanged so later calls do nothing until the next selection, then refreshes with the
     * spinner after 280 ms.
     */
    override fun onUserVisibleChanged(visible: Boolean) {
        if (resumed && selected) {
            // 1) 通知子Fragment展示
            notifyListenersShown(null)
            // 2) 重置选中状态
            onStateChanged(false, true)
            // 延迟刷新页面
            binding.refreshLayout.postDelayed({ refreshWithIndicator() }, 280)
        }
    }

    /**
     * Stores the selection for onUserVisibleChanged and mirrors it to the activity's social tab
     * highlight.
     */
    override fun onStateChanged(isSelected: Boolean, isVisible: Boolean) {
        selected = isSelected
        activityHome?.setSocialTabHighlight(isSelected)
    }

    /**
     * Appends without checking for null or duplicates, so a listener added twice is notified
     * twice.
     */
    override fun onBindData(listener: TutorialCallbackAdapter?) {
        listeners.add(listener)
    }
}
