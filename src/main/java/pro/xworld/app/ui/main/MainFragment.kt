/*
 * Drives the home tab of MainActivity: a collapsing header with asset balances, a task card, a
 * product strip, a tab pager and a mining widget whose claimable count the user spends by tapping.
 * MainHomeViewModel LiveData and the host's MainView callback feed the views. Usage reports go
 * through UsageReportHelper, whose callback sets the cycle length, today's seconds and the count.
 * A progress bar that runs for minerCycleSecs sends the next report when it fills, so reporting
 * repeats for as long as the bar keeps restarting. Taps lower the count at once and are batched
 * through MainHandler messages into claimUsageReward, and onDestroyView cancels those messages
 * along with the animators.
 */
package pro.xworld.app.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.xworld.free.welfare.game.app.io.R
import ui.binding.FragmentMainBinding
import guide.GuideComponent
import app.popup.DismissListener
import app.popup.OverlayCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import listener.ActivityResultListener
import pro.xworld.app.ActivityTracker
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.EquipInfo
import pro.xworld.app.net.bean.MissionProgress
import pro.xworld.app.net.bean.MsgInfo
import pro.xworld.app.net.bean.ProductData
import pro.xworld.app.net.bean.UserInfo
import pro.xworld.app.networld.wallethelper.WalletChecker
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.search.SearchActivity1
import pro.xworld.app.ui.wallet.WalletDialog
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.views.CreatorPagerAdapter as FragVpAdapter
import pro.xworld.app.views.FragmentFactoryAdapter
import pro.xworld.app.views.goldmove.GoldAnimatorListener
import pro.xworld.app.views.goldmove.GoldAnimatorManager
import pro.xworld.app.views.guide.GuideBuilder
import pro.xworld.app.views.guide.GuideController
import pro.xworld.usagewindow.usagereport.UsageReportHelper
import pro.xworld.usagewindow.usagereport.reportUsage1
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * What codes MainHandler dispatches on. Every send is preceded by a remove of the same code, so at
 * most one message of each kind is queued at a time.
 */
private const val MSG_USAGE_REPORT = 1
private const val MSG_GOLD_ANIM = 2
private const val MSG_REPORT_PENDING = 3

/**
 * Registers itself with ActivityTracker in onViewCreated and unregisters in onDestroyView, so
 * onForeground and onBackground only arrive while a view exists.
 */
class MainFragment : BaseMainFragment(), ActivityResultListener, ActivityTracker.ForegroundListener,
    BtcIntroListener {
    // ===== 基础状态 =====
    lateinit var binding: FragmentMainBinding
    /**
     * Created in onCreate rather than per view, so the LiveData observers in observeData attach
     * once for the fragment's whole life.
     */
    private lateinit var viewModel: MainHomeViewModel
    /**
     * Replaced on every startCountdown call and cancelled in onDestroyView, so only one countdown
     * writes to the timer views.
     */
    private var countdownJob: Job? = null
    /**
     * Null until the first MissionProgress arrives; 1 means the plain daily card, 2 the newbie
     * card. onDayPlanClick ignores taps while it is null.
     */
    private var progressMode: Int? = null
    /**
     * Set by a cast in onAttach, so a host that is not a MainActivity fails there with
     * ClassCastException.
     */
    var activityHome: MainActivity? = null
    /**
     * True only between onResume and onPause; showNewbieGuide and onUserVisibleChanged do nothing
     * while it is false.
     */
    private var resumed = false
    private var rotateAnimator: ObjectAnimator? = null
    private var pageListener: ViewPager.OnPageChangeListener? = null
    private var tabListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Holds the newbie overlay from showNewbieGuide; it is dismissed before a new one is built and
     * destroyed in onDestroyView.
     */
    var guide: GuideController? = null

    /** True while the BTC intro dialog is up; its dismiss and close handlers clear it. */
    var btcDialogShown = false
    /**
     * Looping scale on the task card while the guide is up; cleared by the guide's dismiss and
     * target-click handlers.
     */
    private var pulseAnimator: ObjectAnimator? = null

    private var goldAnimating = false


    // 挖矿核心
    var usageRunning = false
    var usageCount = 0           // 可领次数
    var todayMintSecs = 0        // 今日挖矿秒数
    private var pendingReports = 0       // 待上报次数
    /**
     * Resolved lazily on the first vibrate call and cached after that.
     */
    private var vibrator: Vibrator? = null
    private var bounceAnimator: ObjectAnimator? = null
    private var breatheAnimator: ObjectAnimator? = null
    /**
     * One-shot gate: startUsageProgress restarts the bar only when this is true, then clears it.
     */
    private var progressPending = false  // 是否需要启动进度条
    /**
     * Text from the last successful usage report; showPlusOneLabel shows nothing while it is null
     * or empty.
     */
    var petAddition: String? = null
    /**
     * Wall-clock time of the last onBackground; 0 means no pending background period for
     * onForeground to measure.
     */
    private var lastPausedAt = 0L

    /**
     * Last isVisible value passed to onStateChanged; onUserVisibleChanged reads it.
     */
    private var visible = false
    /**
     * Filled by onBindData; null entries are allowed and skipped when notified.
     */
    private val listeners = mutableListOf<TutorialCallbackAdapter?>()

    // 挖矿周期秒数(默认120)
    var minerCycleSecs = 120

    /**
     * The handler keeps only a weak reference, so a queued message does not keep the fragment
     * alive; if the fragment is gone, the message does nothing.
     */
    private val handler = MainHandler(this)
    /**
     * While true, the next reportUsage sends the stored last-report time (or one day ago) and then
     * clears it; onForeground sets it again after a long absence.
     */
    private var firstUsageReport = true

    /**
     * Starts at 0.1 and is replaced by the total-asset response. checkWalletReady asks for a
     * backup only at 0.2 or more, so that prompt cannot show before the asset total arrives.
     */
    private var totalUsdt: Double = 0.1

    /**
     * Cancelled in onDestroyView along with countdownJob.
     */
    private val scope = MainScope()

    // ===== 生命周期 =====
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the fragment's life and used as the context for dialogs, web pages and the
        // shared coin container.
        activityHome = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(MainHomeViewModel::class.java)
        // Reads the stored user field before any observer is attached; initPager later reads the
        // same "user_field" key to pick the task page.
        viewModel.refreshUserField()
        // Must run after viewModel is assigned. It also registers a MainView listener on
        // activityHome, which onAttach has already set.
        observeData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment manager attaches the returned root view.
        binding = FragmentMainBinding.inflate(inflater)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // Errors while registering are swallowed, and the fragment then gets no foreground or
            // background callbacks.
            ActivityTracker.addGlobalListener(this)
        } catch (e: Exception) {
        }

        // The app bar behaviour is hooked first, then the pager and tabs. After that come the
        // refresh listener, the first usage report and the click handlers.
        waitForLayout()
        initPager()
        setupRefresh()
        // Called with ignoreRebuild false, so this first report sends the stored last-report time
        // because firstUsageReport is still true.
        reportUsage()
        onUsageUpdated()
        refreshData()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        refreshData(false)
        // Posted so onResumeUsage runs after the pending layout pass instead of during onResume.
        binding.clUsage.post { onResumeUsage() }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    // ===== 生命周期 - 销毁 =====
    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed first because their callbacks touch binding views that are being
        // torn down.
        binding.tabLayout.clearOnTabSelectedListeners()
        binding.pager.clearOnPageChangeListeners()
        tabListener = null
        listeners.clear()

        try {
            ActivityTracker.removeGlobalListener(this)
        } catch (e: Exception) {
        }

        // Clears queued reports, coin animations and claim batches. A claim batch still waiting
        // here is not sent, although pendingReports keeps its value.
        handler.removeMessages(MSG_USAGE_REPORT)
        handler.removeMessages(MSG_GOLD_ANIM)
        handler.removeMessages(MSG_REPORT_PENDING)

        guide?.destroy()
        guide = null

        cancelBounce()
        cancelBreathe()
        cancelPulse()
        cancelRotate()

        // Coin images live in the activity's container, not in this view, so they must be removed
        // from there explicitly.
        GoldAnimatorManager.getInstance().removeGoldImages(activityHome?.getContainer())
        scope.cancel()
        countdownJob?.cancel()
    }

    // ===== UI 初始化 =====
    private fun waitForLayout() {
        // CoordinatorLayout resolves the app bar's Behavior during layout, so the drag callback is
        // attached now if layout has happened, or after the first global layout if not.
        val appBar = binding.appBar
        if (ViewCompat.isLaidOut(appBar)) {
            attachAppBarBehavior()
        } else {
            appBar.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so attachAppBarBehavior runs
                    // exactly once on this path.
                    appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    attachAppBarBehavior()
                }
            })
        }
    }

    private fun attachAppBarBehavior() {
        val params = binding.appBar.getLayoutParams()
        val layoutParams = params as CoordinatorLayout.LayoutParams
        // If no AppBarLayout.Behavior is present, the app bar stays draggable.
        val behavior = layoutParams.behavior as AppBarLayout.Behavior? ?: return
        // 禁止拖动 AppBar
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            // Returning false stops drags that start on the app bar; scrolling from the pager
            // content can still collapse it.
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
        })
    }

    private fun initPager() {
        // 根据审核模式过滤标签
        val visibleCount = if (DeviceInfo.isReviewEnabled()) 2 else 3
        // 读取 user_field
        val userField = StorageProvider.getNormalStore().getInt("user_field", 1)
        // Review mode shows 2 pages (trade, feed) and otherwise 3 (trade, task, feed). The factory
        // and title provider both map pager positions onto that three-slot layout.
        binding.pager.setAdapter(FragVpAdapter.builder()
            .setFragmentManager(getChildFragmentManager())
            .setCreator(FragmentFactoryAdapter().apply {
                setFragmentCount(visibleCount)
                // Example with 2 visible pages: position 1 maps to actualPosition 2, so it builds
                // FeedFragment and never a task page.
                setFragmentFactory { position ->
                    // 根据可见性映射到原始position
                    val actualPosition = when (visibleCount) {
                        2 -> if (position == 0) 0 else 2  // 交易, 资讯
                        else -> position
                    }
                    when (actualPosition) {
                        0 -> CurrencyFragment()
                        // user_field 1 (also the default when the key is absent) gives
                        // MiningMissionFragment; any other value gives MissionFragment.
                        1 -> when (userField) {
                            1 -> MiningMissionFragment()
                            else -> MissionFragment()
                        }
                        else -> FeedFragment()
                    }
                }
            })
            .setTitleProvider { _, position ->
                val titles =
                    arrayOf(getString(R.string.text_trade), getString(R.string.task), getString(R.string.feed))
                // The title mapping must match the factory mapping above, or tab labels would not
                // match their pages.
                when (visibleCount) {
                    2 -> when (position) {
                        0 -> titles[0]  // 交易
                        else -> titles[2]  // 资讯
                    }
                    else -> titles[position]
                }
            }
            .build())

        // 预加载所有Tab页
        binding.pager.setOffscreenPageLimit((binding.pager.getAdapter() as FragVpAdapter).getCount())

        // Tab count and labels come from the adapter from this point on, so tabs exist before
        // styleTab runs below.
        binding.tabLayout.setupWithViewPager(binding.pager)
        // Every callback is empty; the listener is only kept so it can be registered and later
        // cleared.
        pageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        }
        binding.pager.addOnPageChangeListener(pageListener!!)

        // 初始化标签样式
        for (i in 0 until visibleCount) {
            // Only tab 0 starts in the selected style, which matches the pager's initial page.
            val isSelected = i == 0

            try {
                val tab = binding.tabLayout.getTabAt(i)
                styleTab(tab, isSelected)
            } catch (e: Exception){
                // A failure on one tab stops the loop, and any later tabs keep the default look
                // until they are first selected.
                break
            }
        }

        // 注册tab监听器
        tabListener = object : TabLayout.OnTabSelectedListener {
            // Selection switches a tab to the bold 18sp style and unselection back to the plain
            // 14sp style, both through styleTab.
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    styleTab(tab, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                try {
                    styleTab(tab, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
        binding.tabLayout.addOnTabSelectedListener(tabListener!!)
    }

    private fun setupRefresh() {
        binding.refreshLayout.setOnRefreshListener { onRefreshAction() }
        // The listener receives 0 when the app bar is fully expanded and negative values as it
        // collapses.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            onAppBarOffset(verticalOffset)
        })
    }

    private fun bindClickListeners() {
        binding.clTaskProgress.setOnClickListener { onDayPlanClick(it) }
        binding.ivSearch.setOnClickListener { onSearchClick(it) }
        binding.ivPost.setOnClickListener { onBitClick(it) }
        binding.includedMain.rlXusd.setOnClickListener { onUsdtClick(it) }
        binding.includedMain.rlXct.setOnClickListener { onWorldClick(it) }
        binding.includedMain.rlBuild.setOnClickListener { onBuildClick(it) }
        binding.includedMain.ivInvite.setOnClickListener { onShareClick(it) }
        binding.includedMain.ivMessage.setOnClickListener { onReportClick(it) }
        binding.includedMain.ivOpenDrawer.setOnClickListener { onWalletClick(it) }
        binding.clUsage.setOnClickListener { onUsageGuideClick(it) }
        binding.timeLayout.setOnClickListener { onCollectClick() }
    }

    // ===== 挖矿交互 =====
    // 点击任务, 进网页
    private fun onDayPlanClick(view: View) {
        // ensureLoggedIn returns true when it has just opened login, so every caller returns on
        // true.
        if (ensureLoggedIn()) return
        // Taps are ignored until applyProgress has set the mode.
        val mode = progressMode ?: return
        if (mode == 1) {
            // 普通每日任务
            SAUtils.reportClick("appHome", "appTask", "dayPlan")
            openWebPageUrl("appDialog?type=dayplan")
        } else {
            // 新手礼包
            SAUtils.reportClick("appHome", "appTask", "newPlan")
            openWebPageUrl("appDialog?type=newplan")
        }
    }

    private fun onSearchClick(view: View) {
        if (ensureLoggedIn()) return

        // Login is checked first so the search screen only opens with a user id.
        startActivity(
            SearchActivity1.newIntent(
                activity, 0L
            )
        )
    }

    // 点击加号, 弹出菜单
    private fun onBitClick(view: View) {
        if (ensureLoggedIn()) return
        // The popup is positioned from the plus icon's on-screen location, so it is built after a
        // post.
        showAnchoredPopupLater()
    }

    // 点击usdt, 进代币详情
    private fun onUsdtClick(view: View) {
        // The three token taps share the wallet gates but skip the backup check, because isRetry
        // defaults to false.
        if (!checkWalletReady()) return
        activityHome?.openTokenDetail("USDT")
    }

    // 点击world, 进代币详情
    private fun onWorldClick(view: View) {
        if (!checkWalletReady()) return
        activityHome?.openTokenDetail("WORLD")
    }

    // 点击build, 进代币详情
    private fun onBuildClick(view: View) {
        if (!checkWalletReady()) return
        activityHome?.openTokenDetail("BUILD")
    }

    // 点击分享, 进网页
    private fun onShareClick(view: View) {
        if (ensureLoggedIn()) return
        activityHome?.openWebPage("share?from=appHome")
    }

    // 点击举报, 进网页
    private fun onReportClick(view: View) {
        // The only header action here that opens a page without a login check.
        activityHome?.openWebPage("user/report")
    }

    // 点击菜单
    private fun onWalletClick(view: View) {
        // Only closes the host's drawer.
        activityHome?.closeDrawer()
    }

    // 点击"使用说明"
    private fun onUsageGuideClick(view: View) {
        if (ensureLoggedIn()) return

        SAUtils.reportClick("new_home", "new_home_usage", "usage_guide")
        // The BTC intro is shown with its first argument false and no listener.
        val presenter = BtcIntroAnimator(activityHome)
        presenter.presentNormal(false)
    }

    // 点击金币, 领取实时收益
    private fun onCollectClick() {
        SAUtils.reportClick("new_home", "collect_bit", "collect")
        // Vibrates before the wallet checks, so every tap gives feedback even when a wallet dialog
        // opens instead of a claim.
        vibrate()
        // Passing true also applies the backup gate, so a claim can be blocked until the wallet is
        // backed up.
        if (checkWalletReady(true)) {
            decrementUsage()
        }
    }

    // 点击下拉刷新
    private fun onRefreshAction() {
        // Pull-to-refresh reloads host data, forces the asset total and tells bound listeners the
        // refresh is done.
        activityHome?.reloadData()
        refreshData()
        notifyRefresh()
    }

    // 滑动回调
    private fun onAppBarOffset(verticalOffset: Int) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0), so it
        // does not compete with collapsing.
        binding.refreshLayout.setEnabled(verticalOffset >= 0)
    }

    private fun onResumeUsage() {
        // 继续动画
        if (!usageRunning && usageCount > 0) {
            // Runs only when the mining loop is not flagged as running and there are counts left
            // to claim.
            onRefreshDone()
        }
    }

    fun ensureLoggedIn(): Boolean {
        // Falls back to requireActivity when activityHome is null, which throws if the fragment is
        // detached.
        val host: FragmentActivity = activityHome ?: requireActivity()
        // A user id above 0 counts as logged in; 0 or negative opens the login screen.
        return if (UserPrefs.getInstance(host).userId > 0L) {
            false
        } else {
            startActivity(LoginActivity.createIntent(host))
            true
        }
    }

    // ===== 金币雨动画 =====
    private fun animateGold(anchor: ImageView = binding.ivBit1) {
        // The manager is a shared singleton, so every call replaces the listener and settings left
        // by the previous caller.
        val builder = GoldAnimatorManager.getInstance()
        // Clears coins left from an earlier animation so fast taps do not stack images.
        builder.removeGoldImages(activityHome?.getContainer())
        builder.setMaxCount(10)
        builder.setOffset(-800)
        builder.setListener(object : GoldAnimatorListener {
            override fun onStart() {}
            // The intro dialog is shown only if goldAnimating is set when the coins land; the flag
            // is cleared after each completion either way.
            override fun onComplete() {
                if (goldAnimating) {
                    val presenter = BtcIntroAnimator(activityHome, true)
                    val noWallet =
                        !PreferenceUtils.getBoolean(WorldApplication.getInstance(), "wallet_created", false)
                    presenter.presentNormal(noWallet, this@MainFragment)
                }
                goldAnimating = false
            }
        })

        // Coins fly from the anchor icon to the host's trade tab icon inside the activity
        // container.
        builder.startAnimationSafely(
            activityHome?.getContainer(),
            anchor,
            activityHome?.getTradeTabIcon(),
            R.mipmap.ic_bit
        )

        // A failure building the bonus label is ignored so it cannot stop the coin animation.
        try {
            showPlusOneLabel()
        } catch (e: Exception) {
        }
    }

    // 显示加成提示并上飘淡出
    private fun showPlusOneLabel() {
        if (petAddition.isNullOrEmpty()) return

        // Constrained to view_guide on start, end and bottom, so the label starts centred on the
        // bottom of that view.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.startToStart = R.id.view_guide
        params.endToEnd = R.id.view_guide
        params.bottomToBottom = R.id.view_guide
        val label = TextView(requireContext())
        label.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_addition, 0, 0, 0)
        label.textSize = 14f
        label.setTextColor(Color.parseColor("#239E66"))
        label.text = petAddition
        label.includeFontPadding = false
        label.compoundDrawablePadding = 2
        label.gravity = Gravity.CENTER_VERTICAL
        label.layoutParams = params
        binding.clUsage.addView(label)

        // Over 600 ms the label rises 58 px and fades: 0 to 1 quickly, then down in 0.2 steps to
        // 0.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            label,
            PropertyValuesHolder.ofFloat("translationY", 0f, -58f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f)
        )
        animator.duration = 600
        animator.start()
        // The listener is added after start(); it still fires because the end callback comes later
        // on the main thread.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator.removeAllListeners()
                // Each tap adds a new TextView, and this removal at the end of the animation keeps
                // them from piling up.
                binding.clUsage.removeView(label)
            }
        })
    }

    private fun vibrate() {
        // On API 31+ the default vibrator comes from VibratorManager; older versions use
        // VIBRATOR_SERVICE. Either lookup yields null once the host is gone.
        if (vibrator == null) {
            vibrator =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) (activityHome?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager?)?.defaultVibrator else activityHome?.getSystemService(
                    Context.VIBRATOR_SERVICE
                ) as Vibrator?
        }
        val v = vibrator ?: return
        // API 26+ uses a 40 ms one-shot at default amplitude; older versions use the plain 40 ms
        // duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            v.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(40)
        }
    }

    private fun bounceView(view: View) {
        // Cancelling first stops two scale animators from fighting over the same view.
        cancelBounce()
        val sx = android.animation.PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f, 1.0f)
        val sy = android.animation.PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f, 1.0f)
        // One 400 ms pulse to 1.3x and back on each count change.
        bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(view, sx, sy)
        bounceAnimator?.interpolator = AccelerateDecelerateInterpolator()
        bounceAnimator?.duration = 400
        bounceAnimator?.start()
    }

    /**
     * Runs while the bar is held full at 30 or more counts and stops when startUsageProgress
     * restarts the bar.
     */
    private fun breatheView(view: View) {
        cancelBreathe()
        val sx = android.animation.PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 1.0f)
        val sy = android.animation.PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 1.0f)
        breatheAnimator = ObjectAnimator.ofPropertyValuesHolder(view, sx, sy)
        breatheAnimator?.interpolator = AccelerateDecelerateInterpolator()
        breatheAnimator?.duration = 800
        // INFINITE with REVERSE keeps it going until cancelBreathe; nothing ends it on its own.
        breatheAnimator?.repeatCount = ObjectAnimator.INFINITE
        breatheAnimator?.repeatMode = ObjectAnimator.REVERSE
        breatheAnimator?.start()
    }

    private fun cancelBounce() {
        bounceAnimator?.apply {
            // end() snaps the view to the last keyframe, scale 1.0, before cancel, so it is never
            // left shrunk or enlarged.
            end()
            cancel()
            removeAllListeners()
        }
        bounceAnimator = null
    }

    private fun cancelBreathe() {
        breatheAnimator?.apply {
            end()
            cancel()
            removeAllListeners()
        }
        breatheAnimator = null
    }

    private fun pulseView(view: View) {
        cancelPulse()
        val sx = android.animation.PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.95f, 1.0f)
        val sy = android.animation.PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.95f, 1.0f)

        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(view, sx, sy)
        // 1100 ms per half-cycle, repeating in reverse until cancelPulse.
        pulseAnimator?.duration = 1100
        pulseAnimator?.repeatCount = ObjectAnimator.INFINITE
        pulseAnimator?.repeatMode = ObjectAnimator.REVERSE
        pulseAnimator?.start()
    }

    private fun cancelPulse() {
        pulseAnimator?.apply {
            end()
            cancel()
            removeAllListeners()
        }
        pulseAnimator = null
    }

    // ===== 旋转动画 =====
    private fun rotateToOpen() {
        // Rotates the plus icon from 0 to 45 degrees in 300 ms as the popup opens.
        cancelRotate()
        rotateAnimator =
            ObjectAnimator.ofFloat(binding.ivPost, "rotation", 0f, 45f)
        rotateAnimator?.let {
            it.interpolator = LinearInterpolator()
            it.duration = 300
            it.start()
        }
    }

    /**
     * Public so the popup's closing path can turn the icon back from 45 to 0 degrees.
     */
    fun rotateToClosed() {
        cancelRotate()
        rotateAnimator =
            ObjectAnimator.ofFloat(binding.ivPost, "rotation", 45f, 0f)
        rotateAnimator?.let {
            it.interpolator = LinearInterpolator()
            it.duration = 300
            it.start()
        }
    }

    /**
     * end() then cancel() leaves the icon at the running animator's final angle instead of
     * mid-turn.
     */
    private fun cancelRotate(){
        rotateAnimator?.let {
            it.end()
            it.cancel()
            it.removeAllListeners()
        }
        rotateAnimator = null
    }

    // ===== 数据观察 =====
    private fun observeData() {
        // 产品列表
        viewModel.productsLiveData.observe(this, Observer { products ->
            applyProducts(products)
        })

        // 任务进度
        viewModel.missionsLiveData.observe(this, Observer { progress ->
            applyProgress(progress)
        })

        // 总资产
        viewModel.totalAssetLiveData.observe(this, Observer { response ->
            binding.refreshLayout.setRefreshing(false)
            // A failed or empty response sets 0.0, which keeps the backup prompt off in
            // checkWalletReady.
            totalUsdt = response?.data?.totalInUsdt ?: 0.0
        })

        // 用户信息和消息
        activityHome?.addListener(object : MainView {
            // A missing asset block shows "-" in all three balances, while an unparsable amount
            // shows as 0.
            override fun showUserInfo(user: UserInfo?) {
                val asset = user?.userAsset
                if (asset == null) {
                    binding.includedMain.tvXusd.setText("-")
                    binding.includedMain.tvXct.setText("-")
                    binding.includedMain.tvBuild.setText("-")
                    return
                }
                val usdt = asset.usdt?.toDoubleOrNull() ?: 0.0
                val world = asset.world?.toDoubleOrNull() ?: 0.0
                val build = asset.build?.toDoubleOrNull() ?: 0.0
                binding.includedMain.tvXusd.setText(AppUtils.formatCount(usdt))
                binding.includedMain.tvXct.setText(AppUtils.formatCount(world))
                binding.includedMain.tvBuild.setText(AppUtils.formatCount(build))
            }

            override fun showMessage(msg: MsgInfo?) {
                // A null count hides the badge; a count of 0 sets the text but also hides it.
                val count = msg?.msgCount
                if (count == null) {
                    binding.includedMain.tvUnread.visibility = View.GONE
                } else {
                    binding.includedMain.tvUnread.text = count.toString()
                    binding.includedMain.tvUnread.visibility = if (count > 0) View.VISIBLE else View.GONE
                }
            }

            override fun showLoading(showLoading: Boolean) {}
        })

        // Usage Report 响应
        viewModel.usageReportLiveData.observe(this, Observer { response ->
            if (response?.data != null && response.isSuccess) {
                // On success only, the bonus text is replaced and the count is merged.
                val data = response.data
                petAddition = data?.petAddition
                val serverCount = response.data?.remainBtcGifts ?: usageCount
                // Keeps the larger of server and local counts. Example: server 4 and local 6 leave
                // 6, and server 9 and local 6 give 9.
                usageCount = serverCount.coerceAtLeast(usageCount)
            } else {
                // Falls back to the reclaim-failed string, then to an empty toast when the host is
                // gone.
                val msg = response?.message ?: activityHome?.getString(R.string.toast_reclaim_failed) ?: ""
                Toast.makeText(activityHome, msg, Toast.LENGTH_SHORT).show()
            }

            // UI更新
            if (usageCount > 0) {
                // The same show-or-hide rule as decrementUsage, so the badge is hidden rather than
                // showing 0.
                binding.tvUsageCount.setText(usageCount.toString())
                if (binding.tvUsageCount.visibility != View.VISIBLE) {
                    binding.tvUsageCount.setVisibility(View.VISIBLE)
                }
            } else {
                if (binding.tvUsageCount.visibility != View.GONE) {
                    binding.tvUsageCount.setVisibility(View.GONE)
                }
                binding.tvUsageCount.setText("")
            }
        })
    }

    /**
     * onResume passes false, so it reloads products and missions without refetching the asset
     * total.
     */
    private fun refreshData(force: Boolean = true) {
        viewModel.ensureProductsLoaded()
        viewModel.ensureMissionsLoaded()
        if (force) {
            viewModel.getTotalAsset()
        }
        // The wallet status is checked on every refresh, whether or not it is forced.
        WalletChecker.checkWalletStatus()
    }

    private fun applyProgress(progress: MissionProgress?) {
        // Null progress leaves the card and progressMode unchanged.
        if (progress == null) return

        // 有新手任务则显示新手进度
        if (progress.newbieInfo == null) {
            // The newbie card wins whenever newbieInfo is present.
            progressMode = 1
            applyPlainProgress(progress)
        } else {
            progressMode = 2
            applyNewbieProgress(progress)
        }
    }

    // 新手任务
    private fun applyNewbieProgress(progress: MissionProgress) {
        val newbieInfo = progress.newbieInfo ?: return
        // Swaps cards; the remaining time drives the countdown, and a missing value shows all
        // zeros.
        binding.clTaskDay.visibility = View.GONE
        binding.clTaskNew.visibility = View.VISIBLE

        // 奖励数量
        newbieInfo.build?.let { binding.tvNewNum.text = it.toString() }
        // 折合价值
        newbieInfo.showValue?.let { binding.tvNewUnit.text = String.format("≈ %s", it) }

        // 设置剩余时间显示
        newbieInfo.remainSecs?.let { startCountdown(it) } ?: startCountdown(0L)

        // 更新红点
        binding.redCountView.visibility =
            if ((progress.pendingReclaimCnt ?: 0) > 0) View.VISIBLE else View.INVISIBLE

        // 加载图标
        newbieInfo.logo?.let {
            // The task icon loads from the server logo URL only when one is given; otherwise the
            // previous image stays.
            Glide.with(this).load(it).into(binding.ivTask)
        }

        // 引导
        showNewbieGuide()
    }

    // 普通任务
    private fun applyPlainProgress(progress: MissionProgress) {
        // Shows the daily card with a local progress icon and the same red-dot rule as the newbie
        // card.
        binding.clTaskDay.visibility = View.VISIBLE
        binding.clTaskNew.visibility = View.GONE

        // 计算完成百分比
        val total = progress.totalCnt ?: 0
        val complete = progress.completeCnt ?: 0
        // Example: 3 of 10 gives 30. When either count is 0 the bar shows 8 instead of 0.
        val percent = if (complete == 0 || total == 0) 8 else complete * 100 / total
        // The bar and the text use separate inputs: the bar comes from the counts and the text
        // from completeProgress.
        binding.progressBar.setMax(100)
        binding.progressBar.setProgress(percent)

        // 显示进度
        val per = progress.completeProgress?.let { Math.round(it * 100).toString() } ?: "0"
        // completeProgress is a fraction; 0.456 becomes 46 after rounding.
        binding.tvPerNum.setText(per)

        // 图标
        binding.ivTask.setImageResource(R.mipmap.ic_mission_progress)

        // 更新红点
        binding.redCountView.visibility =
            if ((progress.pendingReclaimCnt ?: 0) > 0) View.VISIBLE else View.INVISIBLE
    }


    private fun startCountdown(totalSecs: Long) {
        // The old job is cancelled first, including when the new value is 0.
        countdownJob?.cancel()

        // Zero or negative time writes 00 to all four fields and starts no job.
        if (totalSecs <= 0) {
            binding.tvCountdownDay.text = String.format(Locale.getDefault(), "%02d", 0)
            binding.tvCountdownHour.text = String.format(Locale.getDefault(), "%02d", 0)
            binding.tvCountdownMin.text = String.format(Locale.getDefault(), "%02d", 0)
            binding.tvCountdownSec.text = String.format(Locale.getDefault(), "%02d", 0)
            return
        }

        // Only the third callback is used; it receives the remaining seconds and rewrites the four
        // fields.
        countdownJob = countDown(totalSecs,
            { },
            { },
            { diff ->
                val sec = diff % 60
                // Example: 90061 seconds gives 01 day, 01 hour, 01 min, 01 sec. Days are not
                // wrapped, so 100 days show as 100.
                val min = (diff / 60) % 60
                val hour = (diff / 3600) % 24
                val day = (diff / 86400)
                binding.tvCountdownDay.text = String.format(Locale.getDefault(), "%02d", day)
                binding.tvCountdownHour.text = String.format(Locale.getDefault(), "%02d", hour)
                binding.tvCountdownMin.text = String.format(Locale.getDefault(), "%02d", min)
                binding.tvCountdownSec.text = String.format(Locale.getDefault(), "%02d", sec)
            }
        )
    }

    private fun checkWalletReady(isRetry: Boolean = false): Boolean{
        // Gates run in order (wallet, password, backup), and the first failure opens its dialog
        // and returns false.
        val context = WorldApplication.getInstance()
        // 1. 检查钱包
        val creat = PreferenceUtils.getBoolean(context, "wallet_created", false )
        // With no wallet, a logged-out user gets login instead of the create dialog.
        if (!creat) {
            if (ensureLoggedIn()) return false
            WalletDialog(activityHome).showWalletDialog()
            return false
        }
        // 2. 检查密码
        val isPasswordUnset =
            UserPrefs.getInstance(WorldApplication.getInstance()).isPasswordUnset

        // Type 2 is the set-password dialog variant of WalletDialog.
        if (isPasswordUnset) {
            if (ensureLoggedIn()) return false
            WalletDialog(activityHome).showWalletDialog(type = 2)
            return false
        }
        // 3. 检查备份
        if (isRetry) {
            // The backup dialog (type 1) opens when the key is absent or stored false, and only
            // once totalUsdt is 0.2 or more.
            val success = StorageProvider.getNormalStore().contains("wallet_backup2google")
            val ignored = StorageProvider.getNormalStore().getBoolean("wallet_backup2google")
            if ((!success || !ignored) && totalUsdt >= 0.2) {
                if (ensureLoggedIn()) return false
                WalletDialog(activityHome).showWalletDialog(type = 1)
                return false
            }
        }

        // True means the caller may go ahead with the tap.
        return true
    }

    private fun showAnchoredPopupLater() {
        // Posted so the icon's window position is measured after layout.
        binding.ivPost.post {
            val loc = IntArray(2)
            binding.ivPost.getLocationInWindow(loc)

            val anchorX = loc[0]
            val anchorY = loc[1]
            val anchorWidth = binding.ivPost.width
            val presenter = EnterAnimationHelper(requireActivity())
            // The popup is anchored at the icon's left and top window coordinates and receives its
            // width.
            presenter.present(this, anchorX, anchorY, anchorWidth)

            rotateToOpen() // 旋转加号
        }
    }

    // 批量上报
    private fun sendPendingReports() {
        // Sends the whole batch as one claim; a zero batch sends nothing.
        if (pendingReports > 0) {
            viewModel.claimUsageReward(pendingReports)
        }

        // Reset even when nothing was sent.
        pendingReports = 0
    }

    fun updateUsageCount(resetProgress: Boolean) {
        // Any exception is swallowed, which also skips the progress restart at the end.
        try {
            if (usageCount > 0) {
                binding.tvUsageCount.setText(usageCount.toString())
                if (binding.tvUsageCount.visibility != View.VISIBLE) binding.tvUsageCount.setVisibility(
                    View.VISIBLE
                )
                // The badge bounces on every update that leaves a positive count.
                bounceView(binding.tvUsageCount)
                // 达到30: 进度条满格
                if (usageCount >= 30) {
                    // At 30 or more the bar is held full and the coin icon breathes.
                    // progressPending stays true, so the next startUsageProgress call restarts the
                    // bar.
                    progressPending = true
                    animateUsageBar()
                }
            } else {
                // Zero hides the badge and clears its text.
                if (binding.tvUsageCount.visibility != View.GONE) binding.tvUsageCount.setVisibility(View.GONE)
                binding.tvUsageCount.setText("")
            }
            onUsageUpdated()

            // 没有到30: 重新启动进度条
            if (!resetProgress && usageCount < 30) {
                // A normal report (resetProgress false) below 30 restarts the bar for another
                // cycle. With resetProgress true the bar is not restarted here.
                progressPending = true
                startUsageProgress()
            }
        } catch (e: Exception) {
        }
    }

    private fun animateUsageBar() {
        // Reset then set to 100 without animation, so the bar shows full at once.
        binding.usageProgressView.reset(true)
        binding.usageProgressView.setProgress(100f, false)
        // Breathes ivBit, not the ivBit1 anchor that animateGold uses.
        breatheView(binding.ivBit)
    }

    // 领取一次
    private fun decrementUsage() {
        // Taps with no counts left do nothing, but the tap still vibrates in onCollectClick.
        if (usageCount <= 0) return

        // The local count drops at once and the claim is queued in pendingReports for the
        // debounced batch.
        usageCount--
        pendingReports++

        // UI立即更新
        if (usageCount > 0) {
            // The badge text updates at once, without waiting for the server.
            binding.tvUsageCount.setText(usageCount.toString())
            if (binding.tvUsageCount.visibility != View.VISIBLE) {
                binding.tvUsageCount.setVisibility(View.VISIBLE)
            }
        } else {
            if (binding.tvUsageCount.visibility != View.GONE) {
                binding.tvUsageCount.setVisibility(View.GONE)
            }
            binding.tvUsageCount.setText("")
        }

        // 启动进度条
        startUsageProgress()

        // 100ms 后播放金币动画
        handler.removeMessages(MSG_GOLD_ANIM)
        // Rapid taps keep moving this back, so the coins play once, 100 ms after the last tap.
        handler.sendEmptyMessageDelayed(MSG_GOLD_ANIM, 100L)

        // 1秒后批量上报待领数量（防抖）
        handler.removeMessages(MSG_REPORT_PENDING)
        // Debounce: each tap restarts the 1 s timer. Example: 5 taps 200 ms apart send one
        // claimUsageReward(5) about 1 s after the fifth.
        handler.sendEmptyMessageDelayed(MSG_REPORT_PENDING, 1000L)
    }

    private fun applyProducts(products: List<ProductData>?) {
        // An empty or null list does not wipe items already shown; it only clears the overlay if
        // nothing was shown before.
        if (products.isNullOrEmpty() && binding.appOverlay.data.isNotEmpty()) return

        // The overlay is cleared before reloading, so items are not added twice.
        binding.appOverlay.removeAllViews()
        binding.appOverlay.loadProducts(
            products, Glide.with(this)
        )

        // Any item tap opens RecentlyAppActivity; which item was tapped is ignored.
        binding.appOverlay.viewClickListener = { _, view ->
            startActivity(Intent(view.context, RecentlyAppActivity::class.java))
        }
    }

    private fun isNewbieTaskDue(): Boolean {
        // Holds the earliest time the guide may show again, written at the end of showNewbieGuide.
        val dueTime = StorageProvider.getNormalStore().getLong("show_newbie_task")
        // A missing or non-positive value means the guide has never been scheduled and is due now.
        if (dueTime <= 0) return true
        return System.currentTimeMillis() > dueTime
    }

    private fun showNewbieGuide() {
        // Progress can arrive while paused; the guide is only built while the fragment is resumed.
        if (!resumed) return
        // Any earlier guide is dismissed even when the due check below then returns.
        guide?.dismiss()

        // The guide only runs once its stored time has passed.
        if (!isNewbieTaskDue()) return

        // The overlay stays up until the target is tapped because auto-dismiss is off.
        val component = GuideComponent()
        val builder = GuideBuilder()
            .setTargetView(binding.clTaskProgress)
            .setPadding(0)
            .setAutoDismiss(false)
            .setOverlayTarget(true)
            .setOnVisibilityChangedListener(object : DismissListener {
                override fun onOpen() {}
                // Dismissal also stops the pulse that was started 550 ms after showing.
                override fun onDismiss() {
                    cancelPulse()
                }
            })
            .setOnTargetClickListener(object : OverlayCallback {
                override fun onShow() {
                }

                // Tapping the highlighted card hides the guide, stops the pulse, then opens the
                // newbie plan page and reports the click.
                override fun onHide() {
                    guide?.hide()
                    cancelPulse()
                    // 去新手任务
                    openWebPageUrl("appDialog?type=newplan")
                    SAUtils.reportClick("appHome", "appTaskGuide", "newPlan")
                }

                override fun onBoundsChanged(bounds: RectF) {}
            })

        guide = builder
            .addComponent(component)
            .create(binding.clTaskProgress)
        // The overlay is shown on the host activity, not inside this fragment's view.
        guide!!.show(activityHome)

        // The pulse starts after a 550 ms delay.
        binding.clTaskProgress.postDelayed({
            pulseView(binding.clTaskProgress)
        }, 550)

        // Stores the next midnight, so the guide is not shown again until that time passes.
        StorageProvider.getNormalStore().putLong(
            "show_newbie_task",
            AppUtils.nextMidnightMillis()
        )
    }

    /**
     * Opens the sprite panel with the equip info loaded fresh from the backend; [from] prefixes the
     * click report (the guide step passes "guide_").
     */
    fun callShowPanel(from: String) {
        if (ensureLoggedIn()) return
        SAUtils.reportClick("appHome", from + "sprite_panel", "")
        // The observer ignores values until armed. observe() can deliver a cached value at once,
        // and this flag skips that stale value.
        var armed = false
        viewModel.equipLiveData.observe(viewLifecycleOwner, object : Observer<EquipInfo?> {
            override fun onChanged(value: EquipInfo?) {
                if (!armed) return
                // The observer removes itself on the first real value, so each call opens at most
                // one dialog.
                viewModel.equipLiveData.removeObserver(this)
                SpritePanelDialog.createDialog(activityHome, value) { _, _ -> }?.show()
            }
        })
        armed = true
        // The load starts only after the observer is armed, so its result reaches the dialog.
        viewModel.ensureEquipLoaded()
    }

    private fun openWebPageUrl(query: String){
        ClickWebPageHandler.openWebView(activityHome, query)
    }

    // ===== 业务状态 =====
    private fun startUsageProgress() {
        // The breathing stops even when the bar is not restarted.
        cancelBreathe()
        // Calls with the gate closed do nothing more, so repeated taps do not restart a bar that
        // is already filling.
        if (!progressPending) return
        progressPending = false

        // Example: the default 120 s cycle gives a 120000 ms fill.
        binding.usageProgressView.setDuration(minerCycleSecs * 1000)
        binding.usageProgressView.setProgress(100f, true)

        // The listener is replaced on each restart, so it is never registered twice.
        binding.usageProgressView.setOnProgressChangedListener { progress ->
            if (progress >= 100f) {
                // A full bar sends the next report, and that report's callback restarts the bar
                // through updateUsageCount.
                reportUsage()
            }
        }
    }

    override fun onForeground(activity: Activity?) {
        try {
            // The threshold is stored under "usage_refresh_secs" and compared directly with a
            // millisecond difference; 900000 is the default.
            val cycleMs =
                StorageProvider.getNormalStore().getLong("usage_refresh_secs", 900000L)

            // This flag is passed to reportUsage as ignoreRebuild. A short absence reports with
            // fetch_basic_info and t = 0; a long one sends the stored timestamp instead.
            var rebuild = true
            // 后台停留超过阈值 -> 重置进度条和第一次上报标志
            if (lastPausedAt != 0L && System.currentTimeMillis() - lastPausedAt > cycleMs) {
                // After a long absence the bar is cleared and firstUsageReport is set again, so
                // the report sends the stored time.
                binding.usageProgressView.reset(true)
                firstUsageReport = true
                rebuild = false
            } else {
                // After a short absence the paused bar continues from where it stopped.
                binding.usageProgressView.resume()
            }
            // Cleared so the next foreground without an onBackground does not count a stale
            // absence.
            lastPausedAt = 0L

            // Errors are swallowed, so a failure leaves the bar in whatever state it reached.
            reportUsage(rebuild)
        } catch (e: Exception) {
        }
    }

    override fun onBackground(activity: Activity?) {
        // Saves the time for the absence check in onForeground and freezes the bar.
        lastPausedAt = System.currentTimeMillis()
        binding.usageProgressView.pause()
        // Only the delayed retry is removed; a queued coin animation or claim batch is not.
        handler.removeMessages(MSG_USAGE_REPORT)
        // Taps counted locally but not yet sent are dropped; the local usageCount is not raised
        // back.
        pendingReports = 0
    }

    private fun reportUsage(ignoreRebuild: Boolean = false) {
        // Any queued retry is removed, so the retry loop and direct calls never overlap.
        handler.removeMessages(MSG_USAGE_REPORT)

        val userId = UserPrefs.getInstance(WorldApplication.getInstance()).userId
        // Without a logged-in user the report retries every 2 s until one appears.
        if (userId <= 0) {
            // 延迟重试
            handler.sendEmptyMessageDelayed(MSG_USAGE_REPORT, 2000L)
            return
        }

        // Seconds mined today are sent only when positive; the cycle length is always sent.
        val params = HashMap<String, Any>()
        params["user_id"] = userId
        params["is_floatwin"] = 0
        params["package_name"] = WorldApplication.getInstance().packageName
        // 今日挖矿秒数
        if (todayMintSecs > 0) {
            params["today_mint_secs"] = todayMintSecs
        }
        // 挖矿周期
        params["miner_cycle_secs"] = minerCycleSecs
        // Set only on the short-absence path from onForeground.
        if (ignoreRebuild) {
            params["fetch_basic_info"] = 1
        }

        // 读取上次上报时间戳(秒)
        val lastReportTs = StorageProvider.getNormalStore().getLong("last_usage_report")

        // Both the stored time and today's total are read before the store is overwritten below.
        val nowMs = System.currentTimeMillis()
        // Only the first report after start or a long absence gets a real time; later reports pass
        // 0.
        val lastReportTime = if (firstUsageReport) {
            firstUsageReport = false
            // The store holds seconds; this converts to ms. A missing value (0) falls back to one
            // day before now.
            val lastReportTime = lastReportTs * 1000
            // 第一次上报用真正的最后上报时间, 没有就1天前
            if (lastReportTime > 0) lastReportTime else nowMs - 86400L * 1000
        } else{
            // After the first report t is 0, and the stored seconds still go as last_report_ts.
            0L
        }

        // A report that fetches basic info always sends 0, even on the first report.
        val t = if(ignoreRebuild) 0L else lastReportTime

        // 参数组装
        if (lastReportTs > 0) {
            // last_report_ts is sent in seconds while t is in milliseconds.
            params["last_report_ts"] = lastReportTs
        }

        // 保存本次上报时间戳
        val nowSecs = nowMs / 1000
        // Written before the request finishes, so a failed report still moves the stored time
        // forward.
        StorageProvider.getNormalStore().putLong(
            "last_usage_report", nowSecs
        )

        // The callback gives the server's cycle seconds, today's mined seconds and the remaining
        // count.
        UsageReportHelper.instance.reportUsage1(params, t) { cycleSecs, mintSecs, remainCount ->
            minerCycleSecs = cycleSecs
            // A new minerCycleSecs takes effect the next time startUsageProgress sets the bar
            // duration.
            todayMintSecs = mintSecs
            // The local count is replaced with the server count, less taps not yet sent.
            usageCount = (remainCount - pendingReports).coerceAtLeast(0)
            // Example: server count 5 with 2 taps still queued gives 3; 1 with 2 queued gives 0.
            updateUsageCount(ignoreRebuild)
        }

    }

    private fun notifyRefresh() {
        // The same listeners receive onViewClicked from notifyListeners.
        for (listener in listeners) {
            listener?.onFinish()
        }
    }

    private fun styleTab(tab: TabLayout.Tab?, isSelected: Boolean) {
        if (tab == null) return
        // The custom layout is inflated once per tab and reused afterward.
        if (tab.customView == null) {
            tab.setCustomView(R.layout.layout_main_task_tab)
        }
        // The layout must contain a TextView with id android.R.id.text1, or this line throws.
        val text = tab.customView!!.findViewById<TextView>(android.R.id.text1)
        // Selected and unselected tabs use the same colour and differ only in size and weight.
        if (isSelected) {
            text.setTextColor(Color.parseColor("#121722"))
            text.textSize = 18f
            text.setTypeface(null, Typeface.BOLD)
        } else {
            text.setTextColor(Color.parseColor("#121722"))
            text.textSize = 14f
            text.setTypeface(null, Typeface.NORMAL)
        }
        text.invalidate()
    }

    override fun onUserVisibleChanged(isVisibleToUser: Boolean) {
        // The argument is ignored; it acts only while resumed and last marked visible.
        if (resumed && visible) {
            notifyListeners(null)
            onStateChanged(isVisible = false, isVisibleToUser = true)

            // The refresh starts 280 ms later, showing the spinner, reloading host and fragment
            // data and notifying listeners.
            binding.refreshLayout.postDelayed({
                refreshAfterDelay()
            }, 280L)
        }
    }

    private fun refreshAfterDelay() {
        // The spinner is turned off by the total-asset observer, which refreshData(true) triggers.
        binding.refreshLayout.setRefreshing(true)
        activityHome?.reloadData()
        refreshData()
        notifyRefresh()
    }

    override fun onStateChanged(isVisible: Boolean, isVisibleToUser: Boolean) {
        // The stored flag is what onUserVisibleChanged checks later.
        visible = isVisible
        activityHome?.setXworldTabHighlight(isVisible)
        // Becoming visible to the user re-expands the app bar with animation.
        if (isVisibleToUser) {
            binding.appBar.setExpanded(true, true)
        }
    }

    override fun onBindData(listened: TutorialCallbackAdapter?) {
        // Entries are never removed one by one; onDestroyView clears the whole list.
        listeners.add(listened)
    }

    private fun notifyListeners(view: View?) {
        for (listener in listeners) {
            listener?.onViewClicked(view)
        }
    }

    override fun getPageName(): String {
        // The page name here is "xworld".
        return "xworld"
    }

    fun onRefreshDone() {}

    private fun onUsageUpdated() {}


    class MainHandler(fragment: MainFragment) :
        Handler(Looper.getMainLooper()) {
        /**
         * Nullable weak reference; get() returns null after collection, and every branch then
         * skips its call.
         */
        private val fragmentRef: WeakReference<MainFragment?> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            // The codes are tested independently, but each message carries one code, so exactly
            // one branch runs.
            super.handleMessage(msg)
            if (msg.what == MSG_USAGE_REPORT) {
                // 上报挖矿
                fragmentRef.get()?.reportUsage()
            }
            if (msg.what == MSG_GOLD_ANIM) {
                fragmentRef.get()?.animateGold()
            }
            if (msg.what == MSG_REPORT_PENDING) {
                // 上报待领数量
                fragmentRef.get()?.sendPendingReports()
            }
        }
    }
}
