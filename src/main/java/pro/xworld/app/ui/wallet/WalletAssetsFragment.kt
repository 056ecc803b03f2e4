/*
 * Shows the wallet assets screen: a header with balance, currency picker, hosting funds and
 * deposit, withdraw, trade, on-chain and backup actions sits above a three-page pager of token,
 * NFT and record child fragments, which radio buttons switch between. A WalletAssetsViewModel
 * built in onCreate loads the data. subscribeUi observes its LiveData and pushes results into the
 * header, the token page, a backup hint, a withdraw countdown, a first-recharge badge and a guide
 * dialog. The resumed flag is set in onResume and cleared in onPause, and it gates dialogs, the
 * withdraw guide and countdown ticks. onViewCreated must settle deposit and withdraw visibility
 * before refreshVisiblePage or the observers run, because they read those visibilities.
 */
package pro.xworld.app.ui.wallet

import android.graphics.RectF
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.xworld.free.welfare.game.app.io.R
import listener.ActivityResultListener
import kotlinx.coroutines.Job
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.main.BaseMainFragment
import pro.xworld.app.ui.main.countDown
import pro.xworld.app.utils.AppPreferences
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.views.CreatorPagerAdapter as FragVpAdapter
import pro.xworld.app.views.FragmentFactoryAdapter
import pro.xworld.app.views.guide.GuideBuilder
import pro.xworld.app.views.guide.GuideController
import app.popup.DismissListener
import app.popup.OverlayCallback
import app.popup.WithdrawTipItem
import ui.binding.WalletAssetsBinding
import java.util.Locale

class WalletAssetsFragment : BaseMainFragment(), ActivityResultListener {
    private lateinit var binding: WalletAssetsBinding
    private lateinit var viewModel: WalletAssetsViewModel

    /**
     * Child pages are created in initPager and returned by the pager's factory with !!, so they
     * must be assigned before the adapter asks for a page. The header also reaches them directly
     * to push totals and trigger page reloads.
     */
    private var tokenFragment: WalletTokenFragment? = null
    private var nftFragment: WalletNFTFragment? = null
    private var recordFragment: WalletRecordFragment? = null
    /**
     * Restored from and saved under the "wallet_exists" key of the instance state, and applied to
     * the chain button once the view exists.
     */
    private var walletExists = false
    /**
     * True only between onResume and onPause. The dialog, guide and countdown paths check it so
     * nothing pops up or ticks while the screen is hidden.
     */
    private var resumed = false
    /**
     * Set once showWithdrawGuide passes its first checks, so the guide is attempted at most once
     * per fragment instance, even if a later check then stops it.
     */
    private var guideShown = false
    private var guide: GuideController? = null
    /**
     * Holds the running withdraw countdown. It is replaced in updateTimeLimitView and cancelled on
     * destroy or when the time limit no longer applies.
     */
    private var timeLimitJob: Job? = null
    /**
     * Kept so a new guide dialog is only built when the previous one is not showing.
     */
    private var walletDialog: WalletGuideDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(
                this,
                WalletAssetsViewModel.createFactory(HttpWalletRespository(requireContext(), DataRespository(OkHttpRespository(requireContext()))))
            )[WalletAssetsViewModel::class.java]
        // A missing bundle or a missing key both yield false.
        walletExists = savedInstanceState?.getBoolean("wallet_exists", false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WalletAssetsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        timeLimitJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Stops the backup icon's endless pulse while paused. Any exception thrown here is caught
        // and ignored.
        try {
            binding.backupIcon.clearAnimation()
        } catch (
            e: Exception,
        ) {
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        viewModel.refresh(false)
        // The refreshing observer skips the dialog while resumed is false, so a refresh that
        // started before resuming is caught up here. The isShowing check keeps two dialogs from
        // stacking.
        if (viewModel.refreshingLiveData.value == true && walletDialog?.dialog?.isShowing != true) {
            walletDialog?.dialog?.dismiss()
            walletDialog = WalletGuideDialog(requireActivity())
            walletDialog?.showWalletDialog("wallet_assets", 1)
        }
        // Restarts the countdown and first-recharge lookups for whichever of the two buttons is
        // visible.
        refreshVisiblePage()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("wallet_exists", walletExists)
    }

    /**
     * Can be called before the view exists. The value is stored and onViewCreated applies it
     * later, so the chain button follows the latest call either way.
     */
    fun setWalletExists(exists: Boolean) {
        walletExists = exists
        if (!this::binding.isInitialized) return
        binding.chain.visibility = if (exists) View.VISIBLE else View.GONE
    }

    private fun initPager() {
        tokenFragment = WalletTokenFragment()
        nftFragment = WalletNFTFragment()
        recordFragment = WalletRecordFragment()
        binding.viewPager.adapter =
            FragVpAdapter.builder()
                .setFragmentManager(childFragmentManager)
                .setCreator(
                    FragmentFactoryAdapter().apply {
                        setFragmentCount(3)
                        setFragmentFactory { position ->
                            when (position) {
                                0 -> tokenFragment!!
                                1 -> nftFragment!!
                                else -> recordFragment!!
                            }
                        }
                    },
                ).setTitleProvider { _, _ -> "" }
                .build()

        // With three pages the limit equals the page count, so every page stays created and keeps
        // its state while swiping.
        binding.viewPager.offscreenPageLimit = (binding.viewPager.adapter as FragVpAdapter).count
        binding.viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Keeps the radio buttons in step with swipes, and the radio listeners below do
                // the reverse. The loop stops because re-checking a checked button or selecting
                // the current page fires no further callback.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> binding.tokenRadio.isChecked = true
                        1 -> binding.nftRadio.isChecked = true
                        else -> binding.recordRadio.isChecked = true
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            },
        )
        binding.tokenRadio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) binding.viewPager.setCurrentItem(0, true)
        }
        binding.nftRadio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) binding.viewPager.setCurrentItem(1, true)
        }
        binding.recordRadio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) binding.viewPager.setCurrentItem(2, true)
        }
        // Checking the first tab selects page 0 through its listener at start.
        binding.tokenRadio.isChecked = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isReview = DeviceInfo.isReviewEnabled()
        if ("3.1.832".contains("5")) {
            binding.deposit.visibility = View.VISIBLE
            binding.withdraw.visibility = View.GONE
        } else {
            // In this branch, deposit is hidden while review mode is on and withdraw starts
            // visible.
            binding.deposit.visibility = if (isReview) View.GONE else View.VISIBLE
            binding.withdraw.visibility = View.VISIBLE
        }
        // Stored flags, both defaulting to true, can hide either button whatever was decided
        // above. These visibilities later gate refreshVisiblePage, the countdown, the
        // first-recharge badge and the guide.
        val pref = AppPreferences.normalStore
        if (!pref.getBoolean("wallet_deposite", true)) {
            binding.deposit.visibility = View.GONE
        }
        if (!pref.getBoolean("wallet_withdraw", true)) {
            binding.withdraw.visibility = View.GONE
        }

        // Each action first sends a logged-out user to the login screen and stops.
        binding.deposit.setOnClickListener { v ->
            if (redirectToLoginIfNeeded()) return@setOnClickListener
            ClickWebPageHandler.openWebView(v.context, "user/withdraw?tab=recharge")
        }
        binding.withdraw.setOnClickListener { v ->
            if (redirectToLoginIfNeeded()) return@setOnClickListener
            ClickWebPageHandler.openWebView(v.context, "user/withdraw?tab=withdraw")
            // Opening withdraw stores show_withdraw, which keeps the withdraw guide from being
            // shown afterwards.
            val pref = AppPreferences.normalStore
            val showWithdraw = pref.getBoolean("show_withdraw")
            if (!showWithdraw) {
                pref.putBoolean("show_withdraw", true)
            }
        }
        binding.trade.setOnClickListener { v ->
            if (redirectToLoginIfNeeded()) return@setOnClickListener
            ClickWebPageHandler.openWebView(v.context, "market?backShow=1")
        }
        binding.chain.setOnClickListener {
            if (redirectToLoginIfNeeded()) return@setOnClickListener
            WalletOnchainDialog(requireActivity()).show()
        }
        binding.backupLayout.setOnClickListener { v ->
            if (redirectToLoginIfNeeded()) return@setOnClickListener
            ClickWebPageHandler.openWebView(v.context, "wallet/create?backup=1")
        }
        // Pull to refresh reloads the header with refresh(true) and asks the visible NFT or record
        // page to reload. Page 0 is updated only through updateTotalAsset when new totals arrive.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh(true)
            refreshVisiblePage()
            if (binding.viewPager.currentItem == 1) {
                nftFragment?.refreshList()
            } else if (binding.viewPager.currentItem == 2) {
                recordFragment?.refreshData()
            }
        }
        // The offset is 0 when the app bar is fully expanded and negative as it collapses, so pull
        // to refresh works only at the top.
        binding.appBar.addOnOffsetChangedListener { _, verticalOffset ->
            binding.swipeRefresh.isEnabled = verticalOffset >= 0
        }
        // Selecting a currency stores its code for the next load. It then shows the amount of the
        // entry at the same position in the latest currencyList.
        binding.currency.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    (binding.currency.selectedItem as? String)?.let {
                        AppPreferences.normalStore.putString("asset_currency", it)
                    }
                    val totalAsset = viewModel.totalAssetLiveData.value?.data
                    val currency = totalAsset?.currencyList?.getOrNull(position)
                    currency?.let {
                        val amount = it.amount ?: 0.0
                        binding.tvBalance.text =
                            when {
                                // 0.01f widens to a double slightly below 0.01, so an amount of
                                // exactly 0.01 takes this branch. An amount of 0.004 shows "<"
                                // plus the formatted 0.01, and zero or a negative amount shows
                                // "0".
                                amount > 0.01f -> AppUtils.formatNumber(amount, 2)
                                amount > 0 -> "<${AppUtils.formatNumber(0.01, 2)}"
                                else -> "0"
                            }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        // Order matters: drag is disabled, the pager is built, the saved wallet flag is applied,
        // observers are attached, and only then is the first load requested.
        setupAppBarDrag()
        initPager()
        setWalletExists(walletExists)
        subscribeUi()
        viewModel.refresh(false)
    }

    /**
     * Only starts the time-limit and first-recharge lookups whose button is on screen. Their
     * observers also ignore results while that button is hidden.
     */
    private fun refreshVisiblePage() {
        if (binding.withdraw.visibility == View.VISIBLE) {
            viewModel.startTimeLimitIfIdle()
        }
        if (binding.deposit.visibility == View.VISIBLE) {
            viewModel.startFirstRechargeIfIdle()
        }
    }

    /**
     * The CoordinatorLayout behavior can still be null before the first layout pass, so this waits
     * for layout when the bar is not yet laid out. The listener removes itself, so it runs once.
     */
    private fun setupAppBarDrag() {
        if (ViewCompat.isLaidOut(binding.appBar)) {
            disableAppBarDrag()
            return
        }
        binding.appBar.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.appBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    disableAppBarDrag()
                }
            },
        )
    }

    private fun disableAppBarDrag() {
        val layoutParams = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
        // Without an AppBarLayout.Behavior the method returns and dragging is left unchanged.
        val behavior = layoutParams.behavior as AppBarLayout.Behavior? ?: return
        behavior.setDragCallback(
            object : AppBarLayout.Behavior.DragCallback() {
                // This callback never allows the app bar to be dragged.
                override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
            },
        )
    }

    private fun redirectToLoginIfNeeded(): Boolean {
        val activity = requireActivity()
        // A user id above 0 counts as logged in. Otherwise LoginActivity is started and true tells
        // the caller to abort its action.
        if (UserPrefs.getInstance(activity).getUserId() > 0L) return false
        startActivity(LoginActivity.newIntent(activity))
        return true
    }

    private fun subscribeUi() {
        viewModel.totalAssetLiveData.observe(viewLifecycleOwner) { resource ->
            binding.swipeRefresh.isRefreshing = resource.isSuccess
            val totalAsset = resource.data ?: return@observe
            // The spinner adapter is rebuilt on every emission from the codes in currencyList, and
            // the spinner is hidden when there are none.
            val currencies = totalAsset.currencyList?.map { it.currencyCode }.orEmpty()
            val adapter =
                ArrayAdapter(requireContext(), R.layout.currency_spinner_item, currencies)
            adapter.setDropDownViewResource(R.layout.currency_spinner_dropdown_item)
            binding.currency.adapter = adapter
            binding.currency.visibility = if (currencies.isNotEmpty()) View.VISIBLE else View.GONE

            val hostingFunds = totalAsset.hostingFunds ?: 0.0
            binding.hostingFunds.text =
                resources.getString(
                    R.string.wallet_hosting_funds_format,
                    AppUtils.formatNumber(hostingFunds, 6),
                )

            // Picks the stored currency, defaulting to USD. Codes [USD, EUR] with EUR stored give
            // index 1. If the code is absent, indexOf gives -1 and maxOf makes the balance use the
            // first entry.
            val currencyDefault = AppPreferences.normalStore.getString("asset_currency", "USD")
            val index = currencies.indexOf(currencyDefault)
            binding.currency.setSelection(index)
            totalAsset.currencyList?.getOrNull(maxOf(index, 0))?.let {
                val amount = it.amount ?: 0.0
                binding.tvBalance.text =
                    when {
                        amount > 0.01f -> AppUtils.formatNumber(amount, 2)
                        amount > 0 -> "<${AppUtils.formatNumber(0.01, 2)}"
                        else -> "0"
                    }
            }

            // The guide is judged on the USDT total, and a missing total counts as 0.
            showGuideIfEligible(totalAsset.totalInUsdt ?: 0.0)

            tokenFragment?.updateTotalAsset(totalAsset)
        }
        viewModel.backupLiveData.observe(viewLifecycleOwner) { backup ->
            val totalAsset = viewModel.totalAssetLiveData.value?.data
            val totalAssetsInUsdt = totalAsset?.totalInUsdt ?: 0.0

            // Hidden when already backed up or when the USDT total is at or below the backup
            // threshold. Shown with a pulse only when backup is false. A null flag above the
            // threshold leaves the view as it was.
            if (backup == true || totalAssetsInUsdt <= AppUtils.getMinOnlineAssetsForBackup()) {
                binding.backupLayout.visibility = View.GONE
                binding.backupIcon.clearAnimation()
            } else if (backup == false) {
                binding.backupLayout.visibility = View.VISIBLE
                // Scales between 95% and 115% around the icon's centre, reversing every 300 ms, so
                // one grow-and-shrink cycle takes 600 ms. It runs until cleared.
                val scaleAnimation =
                    ScaleAnimation(
                        0.95f,
                        1.15f,
                        0.95f,
                        1.15f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                    )
                scaleAnimation.duration = 300
                scaleAnimation.repeatCount = Animation.INFINITE
                scaleAnimation.repeatMode = Animation.REVERSE
                scaleAnimation.fillAfter = true
                binding.backupIcon.startAnimation(scaleAnimation)
            }
        }

        // Shows the guide dialog when a refresh starts while resumed. onResume covers refreshes
        // that began while not resumed.
        viewModel.refreshingLiveData.observe(viewLifecycleOwner) { refreshing ->
            if (refreshing == true && resumed && walletDialog?.dialog?.isShowing != true) {
                walletDialog?.dialog?.dismiss()
                walletDialog = WalletGuideDialog(requireActivity())
                walletDialog?.showWalletDialog("wallet_assets", 1)
            }
        }

        // A null limit or a hidden withdraw button stops the countdown and hides its label. The
        // countdown runs only when free withdraw is on and seconds remain.
        viewModel.timeLimitLiveData.observe(viewLifecycleOwner) { timeLimit ->
            if (timeLimit == null || binding.withdraw.visibility == View.GONE) {
                timeLimitJob?.cancel()
                binding.tvCdWallet.visibility = View.GONE
                return@observe
            }
            val secs = timeLimit.remainSecs ?: 0L
            if (timeLimit.freeWithdraw == true && secs > 0L) {
                updateTimeLimitView(secs)
            } else {
                timeLimitJob?.cancel()
                binding.tvCdWallet.visibility = View.GONE
            }
        }

        // Statuses 1, 2 and 3 show the badge. Any other value hides it, including a null status,
        // which maps to 0. A null result or a hidden deposit button leaves the badge unchanged.
        viewModel.firstRechargeLiveData.observe(viewLifecycleOwner) { status ->
            if (status == null || binding.deposit.visibility == View.GONE) return@observe
            val s = status.status ?: 0
            if (s == 1 || s == 2 || s == 3) {
                binding.tvCdWallet1.visibility = View.VISIBLE
            } else {
                binding.tvCdWallet1.visibility = View.GONE
            }
        }
    }

    private fun updateTimeLimitView(remainSecs: Long) {
        // Cancels any earlier countdown first, so only one job writes the label.
        timeLimitJob?.cancel()
        if (remainSecs <= 0L) {
            binding.tvCdWallet.visibility = View.GONE
            return
        }
        binding.tvCdWallet.visibility = View.VISIBLE
        // Ticks are skipped while paused, except a tick at zero, and finish hides the label. Hours
        // are not wrapped: 3725 seconds shows 01:02:05 and 90000 shows 25:00:00.
        timeLimitJob =
            countDown(
                remainSecs,
                start = {},
                finish = { binding.tvCdWallet.visibility = View.GONE },
                tick = { seconds ->
                    if (!resumed && seconds > 0) return@countDown
                    val s = String.format(Locale.getDefault(), "%02d", seconds % 60)
                    val m = String.format(Locale.getDefault(), "%02d", seconds / 60 % 60)
                    val h = String.format(Locale.getDefault(), "%02d", seconds / 3600)
                    binding.tvCdWallet.text = "$h:$m:$s"
                },
            )
    }

    /**
     * Requires a USDT total of at least 0.05, a resumed screen, no earlier guide, a visible
     * withdraw button, show_withdraw unset and a pending wallet. After 200 ms it measures the
     * button and passes the arrow position on.
     */
    private fun showGuideIfEligible(totalAssets: Double) {
        if (totalAssets < 0.05f) return
        if (!resumed) return
        if (guideShown) return
        if (binding.withdraw.visibility != View.VISIBLE) return
        val pref = AppPreferences.normalStore
        val showWithdraw = pref.getBoolean("show_withdraw")
        if (showWithdraw) return
        if (!isWalletPending()) return
        binding.withdraw.postDelayed({
            val location = IntArray(2)
            binding.withdraw.getLocationInWindow(location)
            val dp8 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                WorldApplication.getAppContext().resources.displayMetrics,
            ).toInt()
            // The arrow x is the button's left edge in the window plus half its width minus 8 dp.
            // For example, left 600 px, width 200 px and density 2 give 600 + 100 - 16 = 684.
            val arrowOffsetX = location[0] + binding.withdraw.width / 2 - dp8
            showWithdrawGuide(arrowOffsetX)
        }, 200L)
    }

    /**
     * True only when the wallet_created flag is set and the user's password is not marked unset.
     */
    private fun isWalletPending(): Boolean {
        val ctx = WorldApplication.getAppContext()
        if (!PreferenceUtils.getBoolean(ctx, "wallet_created", false)) return false
        return !UserPrefs.getInstance(ctx).isPasswordUnset
    }

    private fun showWithdrawGuide(arrowOffsetX: Int) {
        // The checks are repeated because state can change during the 200 ms delay.
        if (!resumed) return
        if (binding.withdraw.visibility != View.VISIBLE) return
        if (guideShown) return
        // Set before the remaining checks, so a failure below still prevents later attempts by
        // this instance.
        guideShown = true
        // Clears any earlier guide before building a new one.
        guide?.clear()
        val pref = AppPreferences.normalStore
        val showWithdraw = pref.getBoolean("show_withdraw")
        if (showWithdraw) return
        if (!isWalletPending()) return
        guide =
            GuideBuilder()
                .setTargetView(binding.withdraw)
                .setGravity(0)
                .setDismissListener(
                    object : DismissListener {
                        override fun onDismiss() {
                            guide?.dismiss()
                        }

                        override fun onOpen() {
                        }
                    },
                )
                .setOverlayCallback(
                    object : OverlayCallback {
                        override fun onShow() {}

                        override fun onBoundsChanged(left: RectF) {
                        }

                        // Hiding the overlay counts as accepting. The guide closes and a
                        // logged-out user goes to login. Otherwise the withdraw page opens,
                        // show_withdraw is stored so the guide does not return, and the click is
                        // reported.
                        override fun onHide() {
                            guide?.dismiss()
                            if (redirectToLoginIfNeeded()) {
                                return
                            }
                            ClickWebPageHandler.openWebView(context, "user/withdraw?tab=withdraw")
                            val pref = AppPreferences.normalStore
                            pref.putBoolean("show_withdraw", true)
                            SAUtils.reportClick("appHome", "appWithdrawGuide", "newPlan")
                        }
                    },
                )
                .addItem(WithdrawTipItem(arrowOffsetX))
                .build(binding.withdraw)
        guide?.show(activity)
        // Reports the guide's page view right after show is called.
        SAUtils.reportPageResult("page_view", "new_withdraw_guide", null, null)
    }
}
