/*
 * Hosts the main screen with its side drawer and wires it to MainViewModel. onCreate sets up the
 * drawer animation, the view-model observers, a package-added receiver, a deep-link observer, the
 * first data load, a staged background startup and a one-time worker, and onDestroy undoes these.
 * MsgHandler carries delayed main-thread work: a trade-tab badge that re-shows itself every 5 s
 * and a notification-permission prompt. Registered MainView listeners receive loading state, user
 * info and messages. Most drawer actions first pass checkLogin, which opens the login screen and
 * stops the action when no user id is stored.
 */
package pro.xworld.app.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.graphics.toColorInt
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.xworld.free.welfare.game.app.io.BuildConfig
import com.xworld.free.welfare.game.app.io.R
import ui.binding.DialogNotificationBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import observer.InteractionObserver
import observer.Observable2
import org.json.JSONException
import org.json.JSONObject
import pro.xworld.app.ActivityTracker
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.datacenter.DataCenter
import pro.xworld.app.deeplink.DeeplinkHelper
import pro.xworld.app.detection.callback.DetectionProcessor
import pro.xworld.app.net.bean.MsgInfo
import pro.xworld.app.net.bean.UserInfo
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.networld.global.GlobalNetHelper
import pro.xworld.app.networld.wallethelper.WalletChecker
import pro.xworld.app.notify.PackageUpdateReceiver
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.attention.AttentionActivity
import pro.xworld.app.ui.guideui.HomeGuideActivity
import pro.xworld.app.ui.guideui.InterestGuideActivity
import pro.xworld.app.ui.guideui.PermissionGuideActivity
import pro.xworld.app.ui.guideui.TransparentGuideActivity
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.setting.SettingActivity
import pro.xworld.app.ui.tokendetail.TokenDetailActivity
import pro.xworld.app.ui.wallet.WalletDialog
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.NormalWorker
import pro.xworld.app.utils.NotificationUtils
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.RemoteConfig
import pro.xworld.app.utils.SpanUtil
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.webview.cacheload.WebViewPool
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Also a foreground listener: ActivityTracker calls onForeground and onBackground, registered in
 * onCreate and removed in onDestroy.
 */
@SuppressLint("LogNotTimber")
class MainActivity : BaseMainActivity(), ActivityTracker.ForegroundListener {
    /**
     * Runs delayed messages on the main looper. The activity is held only weakly, so a queued
     * message doesn't keep it in memory, and once it is collected, messages for it are dropped.
     */
    class MsgHandler(activity: MainActivity) : Handler(Looper.getMainLooper()) {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_WHAT_TICK) activityRef.get()?.onTickEmpty()
            if (msg.what == MSG_TAB_BADGE) activityRef.get()?.sendTabBadgeMessage()
            if (msg.what == MSG_NOTIFY) activityRef.get()?.showNotificationDialog()
        }
    }

    /**
     * The most recent notification prompt. It is dismissed before a new one is shown and again in
     * onDestroy.
     */
    private var notificationDialogHolder: DialogHolder? = null
    private val handler = MsgHandler(this)
    /**
     * True between onResume and onPause. It blocks jumpDeeplink while paused and decides whether
     * the badge animations start.
     */
    private var isResumed = false
    /**
     * Set by markPendingPermission when the notification status is 0, then used and cleared by the
     * next onResume.
     */
    private var notifyPermissionPending = false
    /**
     * Kept so that onDestroy can cancel the staged startup.
     */
    private var delayedInitJob: Job? = null

    private val transparentColor = "#00000000".toColorInt()
    private val whiteColor = Color.WHITE
    private var isDrawerOpen = false
    /**
     * The color last given to the card, so that slide callbacks call setCardBackgroundColor only
     * when switching to white.
     */
    private var currentCardColor = transparentColor
    private lateinit var drawerListener: DrawerLayout.DrawerListener
    private lateinit var viewModel: MainViewModel
    /**
     * Time of the last onBackground in ms. 0 means no pending check, and onForeground measures the
     * away time from it.
     */
    private var backgroundTime = 0L
    /**
     * Makes registerPackageReceiver a no-op on repeated calls.
     */
    private var isReceiverRegistered = false
    private var packageUpdateReceiver: PackageUpdateReceiver? = null
    /**
     * Entries may be null and are skipped when notified. addListener doesn't check for duplicates,
     * and the list is only emptied in onDestroy.
     */
    private val listeners = mutableListOf<MainView?>()
    /**
     * Time of the last accepted tap for isThrottled. It starts at 0, so the first call always
     * passes.
     */
    private var lastClickTime = 0L
    private val dataObserver = Observable2<String>()

    /**
     * viewModel is lateinit, so observeViewModel, initData and every other reader need this to
     * have run first.
     */
    override fun initViews() {
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
    }

    fun addListener(listener: MainView?) {
        listeners.add(listener)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A failure to register is swallowed, and the activity then gets no foreground or
        // background callbacks.
        runCatching { ActivityTracker.addGlobalListener(this) }.getOrNull()
        val tab = intent?.getStringExtra("extra.tab_extra")
        // Arrivals from these three flows report a page view and reset lastUpdateTime to 0.
        if (tab == "welcome" || tab == "login" || tab == "usage") {
            SAUtils.reportPageEvent("page_view", "new_home")
            InfoHelper.instance.lastUpdateTime = 0L
        }
        initDrawer()
        observeViewModel()
        registerPackageReceiver()

        // Only on a fresh start, not on recreation from saved state, so a notification link isn't
        // opened a second time after rotation.
        if (bundle == null) {
            intent?.getStringExtra("exra.notic.link")?.let { UrlUtils.openLink(this, it, "notify_main") }
        }

        registerDeepLinkObserver()
        initData()
        // Kept so onDestroy can cancel the remaining stages.
        delayedInitJob = startDelayedInit()
        // Runs on every onCreate, and each call enqueues a new request with its own id.
        scheduleWorker()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first: handleDeeplinkIntent and checkLogin read this.intent, and
        // they would otherwise see the old data.
        setIntent(intent)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        delayedInitJob?.cancel()
        delayedInitJob = null
        unregisterPackageReceiver()
        binding.drawer.removeDrawerListener(drawerListener)
        handler.removeMessages(MSG_WHAT_TICK)
        handler.removeMessages(MSG_TAB_BADGE)
        handler.removeMessages(MSG_NOTIFY)
        // Clears anything still queued, including MSG_BACKGROUND, which the earlier calls don't
        // name.
        handler.removeCallbacksAndMessages(null)
        NetHelper.instance.removeBroadcast()
        runCatching { ActivityTracker.removeGlobalListener(this) }
        listeners.clear()
        runCatching { notificationDialogHolder?.dismissDialog() }
        // These keys don't outlive this activity instance.
        StorageProvider.run {
            getH5Store().remove("account_binging")
            getCollectionStore().remove("bind_state_twitter")
            getCollectionStore().remove("state_telegram")
        }
        unregisterDeepLinkObserver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the open flag is saved. onRestoreInstanceState reapplies the card transform from
        // it.
        outState.putBoolean(HIS_IS_DRAWER_OPEN, isDrawerOpen)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        isDrawerOpen = savedInstanceState.getBoolean(HIS_IS_DRAWER_OPEN)
        applyDrawerCardState(isDrawerOpen)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 101 is handled here.
        if (requestCode != 101) return
        // Granted only if there is at least one entry and every entry is PERMISSION_GRANTED. An
        // empty result, for example from a cancelled request, counts as not granted.
        val granted = grantResults.isNotEmpty() && grantResults.none { it != PackageManager.PERMISSION_GRANTED }
        // Listeners get showLoading(true) when the permission was refused and showLoading(false)
        // when it was granted.
        notifyListeners(!granted)
        if (granted) {
            SAUtils.reportPermissionResult("success", "notification", "main", "give_notify_per:true", 0L)
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        DeeplinkHelper.jumpDeeplinkPage(this, from = "main")
        initDetection()
        refreshData()
        refreshTabs("xworld", "library", "nft", "social", "invite", "trade")
        // Posted 300 ms later on the drawer view, so the wallet check runs after this resume pass.
        binding.drawer.postDelayed({ checkWallet() }, 300)
        // Uses the drawer's real state, which also covers a drawer left open before the pause.
        applyDrawerCardState(binding.drawer.isOpen)

        // Used once: the notification state is read again, granted gives showLoading(false) plus a
        // success report, and anything else gives showLoading(true).
        if (notifyPermissionPending) {
            notifyPermissionPending = false
            if (NotificationUtils.isEnabled(this)) {
                notifyListeners(false)
                SAUtils.reportPermissionResult("success", "notification", "main", "give_notify_per:true", 0L)
            } else {
                notifyListeners(true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * Staged startup runs on a background dispatcher. Loading starts at 300 ms, web pages are
     * preloaded at about 2.3 s (on the main thread: a WebView needs a Looper), and the notification
     * report runs at about 30.3 s. The job is cancelled in onDestroy.
     */
    private fun startDelayedInit(): Job = CoroutineScope(Dispatchers.Default).launch {
        // Each delay starts only after the step before it has finished, so a slow startLoad pushes
        // the web preload and the report later. Cancelling the job stops it at the next delay.
        delay(300)
        withContext(Dispatchers.IO) { startLoad() }
        // Runs on the Default dispatcher between the load and the preload.
        GlobalNetHelper.checkFirebaseAnalyticsId()
        delay(2000)
        withContext(Dispatchers.Main) { preloadWebCache() }
        delay(28000)
        withContext(Dispatchers.IO) { reportNotification() }
    }

    private fun preloadWebCache() {
        val web = InfoHelper.instance.webUrl
        // Four pages under the current webUrl: the arena, share, pool and the new-plan dialog.
        val urls = arrayListOf("$web/pvp", "$web/share", "$web/pool", "$web/appDialog?type=newplan")
        WebViewPool.getInstance().preloadUrls(urls)
    }

    private fun scheduleWorker() {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build()
        // No network constraint and a 1 minute start delay. On API 26 and later, retries back off
        // linearly from 10 s.
        val builder = OneTimeWorkRequest.Builder(NormalWorker::class.java).setConstraints(constraints).setInitialDelay(1, TimeUnit.MINUTES)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
        }
        val workRequest = builder.build()
        WorkManager.getInstance(this).run {
            enqueue(workRequest)
            // The observer is bound to this activity's lifecycle and acts on the result.
            getWorkInfoByIdLiveData(workRequest.id).observe(this@MainActivity) { MainActivityStartWorker1(it) }
        }
    }

    private fun registerPackageReceiver() {
        if (isReceiverRegistered) return
        isReceiverRegistered = true
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            // Package-added broadcasts carry a package: URI, so without this scheme the filter
            // would match none of them.
            addDataScheme("package")
        }
        val receiver = PackageUpdateReceiver()
        packageUpdateReceiver = receiver
        // Android 13 and later need an export flag for receivers registered at run time, and this
        // receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * If unregistering throws, the error is printed and isReceiverRegistered stays true.
     */
    private fun unregisterPackageReceiver() = runCatching {
        unregisterReceiver(packageUpdateReceiver)
        isReceiverRegistered = false
    }.onFailure(Throwable::printStackTrace)

    private fun registerDeepLinkObserver() = runCatching {
        // Clearing first keeps a second registration from stacking observers.
        dataObserver.clear()
        dataObserver.addObserver(object : InteractionObserver<String> {
            override fun onChanged(observable: Observable2<String>, value: String?) {
                // Null or empty values are ignored. Any other value triggers jumpDeeplink, which
                // reads its target from DeeplinkHelper, not from the value.
                if (value.isNullOrEmpty()) return
                viewModel.viewModelScope.launch { jumpDeeplink() }
            }
        })
        DataCenter.getInstance().registerObserverTask("main", dataObserver)
    }.onFailure(Throwable::printStackTrace)

    private fun unregisterDeepLinkObserver() = runCatching {
        dataObserver.clear()
        DataCenter.getInstance().unregisterObserverTask(dataObserver)
    }.onFailure(Throwable::printStackTrace)

    /**
     * Runs from onCreate and from onNewIntent. The three calls between setPageTag and clearPageTag
     * run while the page tag is "main", and checkAppUpdate runs before it is set.
     */
    private fun initData() {
        updateDrawerVisibility()
        checkAppUpdate()
        val netHelper = GlobalNetHelper
        netHelper.setPageTag("main")
        viewModel.reportUsage()
        viewModel.ensureNotification()
        handleDeeplinkIntent()
        netHelper.clearPageTag()
    }

    private fun observeViewModel() {
        viewModel.getAssetInfo().observe(this) {
            notifyUserInfo(it)
            reportUserProfile()
        }
        viewModel.getMsgInfo().observe(this) { notifyMsgInfo(it) }
        viewModel.getUserInfo().observe(this) { user ->
            if (user == null) {
                binding.drawerContent.ivIcon.run { setImageResource(R.mipmap.ic_default_avatar) }
                binding.drawerContent.tvNickname.run { text = "-" }
                binding.drawerContent.tvUid.run { visibility = View.GONE }
                binding.drawerContent.pbLevel.run { visibility = View.GONE }
                binding.drawerContent.tvLevel.run { visibility = View.GONE }
                if (PreferenceUtils.getBoolean(this@MainActivity, "first_guide_showed", false)) checkLogin()
            } else {
                Glide.with(this).load(Uri.parse(user.avatar))
                    .placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar).transform(CircleCrop())
                    .into(binding.drawerContent.ivIcon)
                binding.drawerContent.tvNickname.text = user.userName
                binding.drawerContent.tvUid.text = "UID: ${UserPrefs.getInstance(this).userId}"
                binding.drawerContent.pbLevel.progress = ((user.remainExp / user.nextLevelExp) * 100).toInt()
                binding.drawerContent.pbLevel.max = 100
                binding.drawerContent.tvLevel.run { text = "Lv" + user.level }
                binding.drawerContent.tvUid.run { visibility = View.VISIBLE }
                binding.drawerContent.pbLevel.run { visibility = View.VISIBLE }
                binding.drawerContent.tvLevel.run { visibility = View.VISIBLE }
            }
        }

        viewModel.getPetInfo().observe(this) { pet ->
            nftTab?.setImageUrls(pet?.logo, null)?.updateIcon()
        }
        viewModel.getFollowInfo().observe(this) { followInfo ->
            if (followInfo == null) {
                val empty = getString(R.string.empty_data)
                setSocialStats(empty, empty)
            } else {
                // Missing counts are treated as 0 before formatting.
                val following = AppUtils.formatCompactInt(followInfo.followingCnt ?: 0)
                val follower = AppUtils.formatCompactInt(followInfo.followedCnt ?: 0)
                setSocialStats(following, follower)
            }
        }
        // Each message goes to the tab named by tabName, and a null or unknown name matches
        // nothing.
        viewModel.getTabMessages().observe(this) { msgs ->
            msgs?.forEach { msg ->
                when (msg?.tabName.orEmpty()) {
                    "xworld" -> homeTab?.let { it.applyTabMessage(msg) }
                    "nft" -> nftTab?.let { it.applyTabMessage(msg) }
                    "social" -> socialTab?.let { it.applyTabMessage(msg) }
                    "library" -> libraryTab?.let { it.applyTabMessage(msg) }
                    "game" -> gameTab?.let { it.applyTabMessage(msg) }
                    "invite" -> inviteTab?.let { it.applyTabMessage(msg) }
                    "trade" -> {
                        tradeTab?.let { it.applyTabMessage(msg) }
                        // Any pending badge repeat is dropped before deciding again, so only one
                        // repeat loop is ever queued.
                        handler.removeMessages(MSG_TAB_BADGE)
                        val normal = StorageProvider.getNormalStore()
                        val count = normal.getInt("show_trade_badge_count", 0)
                        // The count is read before it is increased. From counts 0, 1, 2 and 3 the
                        // badge shows and the stored count rises to 4, after which
                        // isTradeBadgeNeeded returns false and the badge is hidden.
                        if (isTradeBadgeNeeded(msg?.msgType, count)) {
                            tradeTab?.setVisibleAnimated(startAnim = isResumed)
                            // In 5 s MSG_TAB_BADGE calls sendTabBadgeMessage, which shows the
                            // badge again and queues itself again.
                            handler.sendEmptyMessageDelayed(MSG_TAB_BADGE, 1000 * 5)
                            normal.putInt("show_trade_badge_count", count + 1)
                        } else {
                            tradeTab?.setVisibleAnimated(visible = false, startAnim = isResumed)
                        }
                    }
                    else -> {}
                }
            }
        }

        viewModel.getNotifyEnabled().observe(this) { enabled ->
            if (enabled) {
                // The delay is in minutes and defaults to 1. For example, 3 gives 3 × 60 × 1000 =
                // 180000 ms. When it fires, showNotificationDialog still returns early if
                // notifications are already on.
                val delayMinutes = StorageProvider.getNormalStore().getInt("show_notification_delay", 1)
                handler.removeMessages(MSG_NOTIFY)
                handler.sendEmptyMessageDelayed(MSG_NOTIFY, delayMinutes * 60 * 1000L)
            }
        }
    }

    private fun reportUserProfile() {
        try {
            val info = JSONObject().apply {
                // The escaped dollar sign keeps a literal $ in the key name.
                put("\$app_version", "app_${BuildConfig.VERSION_NAME}")
                put("\$os_version", Build.VERSION.RELEASE)
                put("product", "xworld")
                put("login_user_id", UserPrefs.getInstance(this@MainActivity).userId)
                put("\$tz", DeviceInfo.getTimeZoneOffset())
            }
            // Only JSONException is caught, so other errors from the SDK call propagate.
            SensorsDataAPI.sharedInstance().profileSetOnce(info)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun initDrawer() {
        // The drawer draws no scrim, and the card starts flat, square and transparent until a
        // slide begins.
        binding.drawer.setScrimColor(Color.TRANSPARENT)
        binding.cardContainer.run {
            cardElevation = 0f
            radius = 0f
            currentCardColor = transparentColor
            setCardBackgroundColor(currentCardColor)
        }
        // Elevation and radius are converted once, and the listener reuses them on every slide
        // frame.
        val elevation = dpToPx(2f).toFloat()
        val radius = dpToPx(16f).toFloat()
        drawerListener = object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // At offset 0 the card goes back to flat and transparent. Any other offset makes
                // it raised and rounded, and it turns white only on the first frame after being
                // transparent.
                if (slideOffset == 0f) {
                    binding.cardContainer.cardElevation = 0f
                    binding.cardContainer.radius = 0f
                    currentCardColor = transparentColor
                    binding.cardContainer.setCardBackgroundColor(currentCardColor)
                } else {
                    binding.cardContainer.cardElevation = elevation
                    binding.cardContainer.radius = radius
                    if (currentCardColor != whiteColor) {
                        currentCardColor = whiteColor
                        binding.cardContainer.setCardBackgroundColor(currentCardColor)
                    }
                }
                // The card follows the drawer and shrinks linearly. For example, with an 800 px
                // drawer at offset 0.5 it moves 400 px at scale 0.9, and when fully open it moves
                // 800 px at scale 0.8.
                val offsetX = drawerView.width * slideOffset
                val scale = 1 - 0.2f * slideOffset
                binding.cardContainer.run {
                    translationX = offsetX
                    scaleX = scale
                    scaleY = scale
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                isDrawerOpen = true
            }

            override fun onDrawerClosed(drawerView: View) {
                isDrawerOpen = false
            }

            override fun onDrawerStateChanged(newState: Int) {}
        }
        binding.drawer.addDrawerListener(drawerListener)
        binding.drawerContent.tvVersion.run { text = String.format(getString(R.string.beta_test, BuildConfig.VERSION_NAME)) }
        binding.drawerContent.tvFollowFans.setOnClickListener { onAttentionClick(it) }
        binding.drawerContent.clUser.setOnClickListener { onUserClick(it) }
        binding.drawerContent.tvUid.setOnClickListener { onUidCopyClick(it) }
        binding.drawerContent.tvAccountSetting.setOnClickListener { onAccountSettingClick(it) }
        binding.drawerContent.llInvite.setOnClickListener { onInviteClick(it) }
        binding.drawerContent.tvInviteCode.setOnClickListener { onInviteCodeClick(it) }
        binding.drawerContent.tvCampaign.setOnClickListener { onCampaignClick(it) }
        binding.drawerContent.tvAchievement.setOnClickListener { onAchievementClick(it) }
        binding.drawerContent.tvBusinessCard.setOnClickListener { onBusinessCardClick(it) }
        binding.drawerContent.tvGiftCode.setOnClickListener { onGiftCodeClick(it) }
        binding.drawerContent.llArena.setOnClickListener { onArenaClick(it) }
        binding.drawerContent.llPropStore.setOnClickListener { onPropStoreClick(it) }
        binding.drawerContent.tvJoinFans.setOnClickListener { onFollowUsClick(it) }
        binding.drawerContent.llJoinDiscord.setOnClickListener { onJoinZaloClick(it) }
        binding.drawerContent.tvFeedback.setOnClickListener { onFeedbackClick(it) }
        binding.drawerContent.tvSetUp.setOnClickListener { onSettingClick(it) }
        binding.drawerContent.tvPrivacy.setOnClickListener { onPrivacyClick(it) }
        binding.drawerContent.tvSignOut.setOnClickListener { onLogoutClick(it) }
    }

    private fun updateDrawerVisibility() {
        binding.drawerContent.llPropStore.visibility = if (RemoteConfig.getPropStoreUrl().isEmpty() || DeviceInfo.isReviewEnabled()) View.GONE else View.VISIBLE
        binding.drawerContent.tvJoinFans.visibility = if (RemoteConfig.getJoinFacebookPath().isEmpty()) View.GONE else View.VISIBLE
        // .also is attached to View.VISIBLE, so the icon loads only when the Zalo path is not
        // empty.
        binding.drawerContent.llJoinDiscord.visibility = if (RemoteConfig.getJoinZaloPath().isEmpty()) View.GONE else View.VISIBLE.also { loadTelegramIcon() }
        binding.drawerContent.tvCampaign.visibility = if (StorageProvider.getNormalStore().getBoolean("toggle_campaign")) View.VISIBLE else View.GONE
        binding.drawerContent.tvJoinFans.visibility = if (StorageProvider.getNormalStore().getBoolean("follow_entrance")) View.VISIBLE else View.GONE
    }

    private fun loadTelegramIcon() {
        // Without a configured image the layout's own icon stays.
        if (RemoteConfig.getJoinChannelImage().isEmpty()) return
        Glide.with(this).load(RemoteConfig.getJoinChannelImage())
            .placeholder(R.mipmap.ic_drawer_telegram).error(R.mipmap.ic_drawer_telegram).into(binding.drawerContent.ivJoinDiscord)
    }

    private fun checkAppUpdate() = runCatching {
        val netHelper = GlobalNetHelper
        // A new Main scope not tied to the lifecycle: checkUpdate moves the network part to the
        // repository dispatcher itself. runCatching covers only the launch, not the update check.
        CoroutineScope(Dispatchers.Main).launch {
            checkUpdate(this@MainActivity)
        }
    }

    private fun refreshTabs(vararg tag: String) {
        viewModel.loadTabMessages(*tag)
    }

    private fun refreshData() {
        // Any exception from the refresh is swallowed here, while reloadData lets it propagate.
        try {
            viewModel.refreshAll()
        } catch (e: Exception) {
        }
    }

    fun reloadData() {
        viewModel.refreshAll()
    }

    fun setXworldTabHighlight(checked: Boolean) {
        homeTab?.applyCheckedState(checked)
    }

    fun setLibraryTabHighlight(checked: Boolean) {
        libraryTab?.applyCheckedState(checked)
    }

    fun getTradeTabIcon(): View? = tradeTab?.getTabIcon()

    fun setSocialTabHighlight(checked: Boolean) {
        socialTab?.applyCheckedState(checked)
    }

    fun getContainer(): ViewGroup = binding.containerLayout

    /**
     * Only "first_recharge" messages and counts up to 3 can show the badge. For example, with
     * review mode on and wallet_deposite false the result is false, and with review mode off the
     * result is true.
     */
    private fun isTradeBadgeNeeded(msgType: String?, count: Int): Boolean {
        if ("first_recharge" != msgType) return false
        if (count > 3) return false
        val drawerHasWallet = StorageProvider.getNormalStore().getBoolean("wallet_deposite", true)
        return (BuildConfig.VERSION_NAME.startsWith("5") && drawerHasWallet) || (!DeviceInfo.isReviewEnabled() || drawerHasWallet)
    }

    override fun onTabSelected(tab: String?) {
        tab?.let { refreshTabs(it) }
    }

    override fun onForeground(activity: Activity) {
        SAUtils.reportModuleItemView("new_home", "app_foreground", "show")
        handler.removeMessages(MSG_BACKGROUND)
        // The refresh needs more than 1800000 ms (30 minutes) in the background. For example,
        // returning after 31 minutes refreshes and resets backgroundTime to 0.
        if (backgroundTime > 0 && System.currentTimeMillis() - backgroundTime > 1800000) {
            backgroundTime = 0
            runCatching { viewModel.refresh() }
        }
    }

    override fun onBackground(activity: Activity) {
        backgroundTime = System.currentTimeMillis()
        // The pending message is removed again if the app returns to the foreground first.
        handler.sendEmptyMessageDelayed(MSG_BACKGROUND, 1000 * 60 * 30)
    }

    private fun notifyMsgInfo(info: MsgInfo?) {
        listeners.forEach { it?.showMessage(info) }
    }

    private fun notifyUserInfo(info: UserInfo?) {
        listeners.forEach { it?.showUserInfo(info) }
    }

    fun notifyListeners(show: Boolean) {
        listeners.forEach { it?.showLoading(show) }
    }

    private fun initDetection() {
        DetectionProcessor.scheduleUpdate()
    }

    private fun checkWallet() = WalletChecker.checkWalletStatus()

    /**
     * The first path truncates. The fallback uses the system density and rounds, so 16 dp at
     * density 2.75 gives 44 + 0.5, which becomes 44.
     */
    private fun dpToPx(dp: Float): Int = try {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    } catch (e: Exception) {
        (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Restores the open-drawer look, for example after recreation, to match a full slide: shifted
     * by the drawer width, scale 0.8, white card. A closed drawer is left as it is.
     */
    private fun applyDrawerCardState(isOpen: Boolean) {
        if (!isOpen) return
        // Posted so that the drawer content has been laid out and its width is known.
        if (binding.cardContainer.translationX <= 0f) binding.drawer.post { binding.cardContainer.translationX = binding.drawerContent.rootView.width.toFloat() }
        if (binding.cardContainer.scaleX >= 1f) binding.cardContainer.scaleX = 0.8f
        if (binding.cardContainer.scaleY >= 1f) binding.cardContainer.scaleY = 0.8f
        currentCardColor = whiteColor
        binding.cardContainer.setCardBackgroundColor(currentCardColor)
    }

    private fun onTickEmpty() {}

    private fun handleDeeplinkIntent() {
        val data = intent?.data ?: return
        // Two link shapes are accepted: https on links.example, and the xworld scheme with host
        // resolve. Other URIs are left on the intent.
        val isDeeplink = "https" == data.scheme && "links.example" == data.host || "xworld" == data.scheme && "resolve" == data.host
        if (isDeeplink) {
            DeeplinkHelper.jumpAppLinkPage(this, data, "main")
            // The data is cleared after the jump so later calls to initData or checkLogin don't
            // open the same link again.
            intent?.data = null
        }
    }

    private fun sendTabBadgeMessage() {
        handler.removeMessages(MSG_TAB_BADGE)
        // The badge repeats every 5 s until MSG_TAB_BADGE is removed by the next trade message or
        // in onDestroy.
        tradeTab?.setVisibleAnimated(startAnim = isResumed)
        handler.sendEmptyMessageDelayed(MSG_TAB_BADGE, 1000 * 5)
    }

    private fun showNotificationDialog() {
        val app = WorldApplication.getInstance()
        // Nothing happens if notifications are already enabled.
        if (NotificationUtils.isEnabled(app)) return
        val hostActivity = app.activityTracker.resumedActivity?.get() ?: this
        // On guide or login screens no prompt is shown, and check_notification_day is removed
        // instead.
        if (hostActivity is HomeGuideActivity || hostActivity is InterestGuideActivity || hostActivity is PermissionGuideActivity || hostActivity is TransparentGuideActivity || hostActivity is LoginActivity) {
            StorageProvider.getNormalStore().remove("check_notification_day")
            return
        }
        // Closes any earlier prompt before the new holder replaces it.
        runCatching { notificationDialogHolder?.dismissDialog() }
        val dialogHolder = DialogHolder(hostActivity)
        notificationDialogHolder = dialogHolder
        // If the holder has no activity, the holder is still kept but nothing is shown.
        val ctx = dialogHolder.activity ?: return
        SAUtils.reportDialog("notification_dialog")
        val dialogBinding = DialogNotificationBinding.inflate(LayoutInflater.from(ctx))
        dialogBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialogHolder.dialog = Dialog(ctx).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(dialogBinding.root)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setOnShowListener { }
            setOnDismissListener { }
            setOnCancelListener { }
        }
        dialogHolder.dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
            val metrics = ctx.resources.displayMetrics
            // Same sizing as the update dialog: the screen width minus 36 dp, centered.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, metrics).toInt()
            window.setLayout(metrics.widthPixels - margin, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialogHolder.dialog?.show()

        dialogBinding.tvSure.setOnClickListener(NotificationSureListener(dialogHolder, this, hostActivity))
        dialogBinding.tvCancel.setOnClickListener(NotificationCancelListener(dialogHolder, this, hostActivity))
    }

    /**
     * checkLogin returns true when no user is signed in, after opening the login screen, so the
     * action stops. The drawer handlers below follow this pattern, except privacy, which needs no
     * login.
     */
    private fun onAchievementClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "honor")
        SAUtils.reportClick("new_home", "new_home_drawer", "achievement")
    }

    private fun onBusinessCardClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "profile/create")
        SAUtils.reportClick("new_home", "new_home_drawer", "business_card")
    }

    private fun onGiftCodeClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "giftcode")
        SAUtils.reportClick("new_home", "new_home_drawer", "gift_code")
    }

    private fun onArenaClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "pvp?from=appHome")
        SAUtils.reportClick("new_home", "new_home_drawer", "arena")
    }

    private fun onPropStoreClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, RemoteConfig.getPropStoreUrl())
        SAUtils.reportClick("new_home", "new_home_drawer", "prop_store")
    }

    private fun onFollowUsClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "profile/followTask")
        SAUtils.reportClick("new_home", "new_home_drawer", "follow_us")
    }

    private fun onJoinZaloClick(view: View) {
        if (checkLogin()) return
        UrlUtils.openUrl(this@MainActivity, RemoteConfig.getJoinZaloPath())
        SAUtils.reportClick("new_home", "new_home_drawer", "join_zalo")
    }

    private fun onFeedbackClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "user/feedback")
        SAUtils.reportClick("new_home", "new_home_drawer", "feedback")
    }

    private fun onSettingClick(view: View) {
        if (checkLogin()) return
        startActivity(Intent(this@MainActivity, SettingActivity::class.java))
        SAUtils.reportClick("new_home", "new_home_drawer", "setting")
    }

    private fun onPrivacyClick(view: View) {
        // If no web intent can be built, nothing opens and no click is reported.
        val intent = ClickWebPageHandler.createWebViewIntent(this@MainActivity, ClickWebPageHandler.policyUrl, false) ?: return
        intent.putExtra("statusbar_light", false)
        startActivity(intent)
        SAUtils.reportClick("new_home", "new_home_drawer", "privacy")
    }

    private fun onLogoutClick(view: View) {
        // User data is cleared first, so the checkLogin call that follows finds no user id and
        // opens the login screen.
        AppUtils.clearUserData(this@MainActivity)
        checkLogin()
        SAUtils.reportClick("new_home", "new_home_drawer", "log_out")
    }

    private fun onAttentionClick(view: View) {
        if (checkLogin()) return
        startActivity(AttentionActivity.newIntent(this@MainActivity, UserPrefs.getInstance(this@MainActivity).name))
        SAUtils.reportClick("new_home", "new_home_drawer", "attention")
    }

    private fun onUserClick(view: View) {
        if (checkLogin()) return
        // In review mode the profile page is not opened even for a signed-in user.
        if (DeviceInfo.isReviewEnabled()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "profile")
        SAUtils.reportClick("new_home", "new_home_drawer", "user")
    }

    private fun onUidCopyClick(view: View) {
        if (checkLogin()) return
        AppUtils.copyToClipboard(this@MainActivity, UserPrefs.getInstance(this@MainActivity).userId.toString())
        SAUtils.reportClick("new_home", "new_home_drawer", "uid_copy")
    }

    private fun onAccountSettingClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "profile/account")
        SAUtils.reportClick("new_home", "new_home_drawer", "account_setting")
    }

    private fun onInviteClick(view: View) {
        if (checkLogin()) return
        // Also needs a wallet with a password set, and otherwise shows the wallet dialog instead.
        if (!checkWalletCreated()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "share?from=appHome")
        SAUtils.reportClick("new_home", "new_home_drawer", "invite")
    }

    /**
     * Returns true only when a wallet exists and a password is set. Otherwise it shows the wallet
     * dialog, in mode 2 when only the password is missing, unless another dialog was shown less
     * than a second before.
     */
    private fun checkWalletCreated(): Boolean {
        val app = WorldApplication.getInstance()
        if (!PreferenceUtils.getBoolean(app, "wallet_created", false)) {
            if (isThrottled()) return false
            WalletDialog(this@MainActivity).showWalletDialog("drawer")
            return false
        }
        if (UserPrefs.getInstance(app).isPasswordUnset) {
            if (isThrottled()) return false
            WalletDialog(this@MainActivity).showWalletDialog("drawer", 2)
            return false
        }
        return true
    }

    private fun onInviteCodeClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "user/bindCode")
        SAUtils.reportClick("new_home", "new_home_drawer", "invite_code")
    }

    private fun onCampaignClick(view: View) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this@MainActivity, "task/web3/history")
        SAUtils.reportClick("new_home", "new_home_drawer", "campaign")
    }

    // True when called again within one second of the last accepted call.
    private fun isThrottled(): Boolean {
        // Example: a call at 5000 ms passes, one at 5600 ms is throttled, and one at 6001 ms
        // passes because 6001 − 5000 > 1000.
        if (System.currentTimeMillis() - lastClickTime > 1000L) {
            lastClickTime = System.currentTimeMillis()
            return false
        }
        return true
    }

    fun jumpDeeplink() {
        // While paused, nothing happens, and onResume calls jumpDeeplinkPage itself.
        if (!isResumed) return
        DeeplinkHelper.jumpDeeplinkPage(this, from = "main")
    }

    fun openWebPage(param: String) {
        if (checkLogin()) return
        ClickWebPageHandler.openWebView(this, param)
    }

    fun closeDrawer() = binding.drawer.closeDrawers()

    fun openTokenDetail(symbol: String) {
        if (checkLogin()) return
        startActivity(TokenDetailActivity.createIntent(this, "", symbol))
    }

    fun markPendingPermission(activity: Activity?) {
        // The status is checked on the given activity, or on the foreground one, or on this
        // activity.
        val resume = activity ?: WorldApplication.getInstance().activityTracker.resumedActivity?.get() ?: this
        if (NotificationUtils.getStatus(resume) == 0) {
            notifyPermissionPending = true
        }
    }

    private fun setSocialStats(followings: String, followers: String) {
        // The text reads: followings, the follow label, eight spaces, followers, then the fans
        // label. The two numbers are the parts that get the bold 16 style.
        val suffix = " ${getString(R.string.social_follow)}        $followers ${getString(R.string.social_fans)}"
        val content = "$followings$suffix"
        SpanUtil.newSpanGroup(StringBuilder().append(content))
            .addText(followings).setTypeface(Typeface.DEFAULT_BOLD).setTextColor("#121722".toColorInt()).setTextSize(16)
            .appendText(followers).setTypeface(Typeface.DEFAULT_BOLD).setTextColor("#121722".toColorInt()).setTextSize(16)
            .applyTo(binding.drawerContent.tvFollowFans)
        // A transparent highlight color means a tap on the text shows no highlight.
        binding.drawerContent.tvFollowFans.highlightColor = "#00000000".toColorInt()
    }

    private fun checkLogin(): Boolean {
        // Signed in means a stored user id above 0, and the method returns true when not signed
        // in.
        val loggedIn = UserPrefs.getInstance(this).userId > 0
        if (!loggedIn) {
            val top = WorldApplication.getInstance().activityTracker.resumedActivity?.get()
            // A new login screen opens unless one is already in front, judged by class name, and
            // it also opens when no activity is in front.
            if (top == null || !top.javaClass.name.contains("LoginActivity")) {
                val intent = LoginActivity.createIntentWithFrom(this, "main")
                // The pending link data moves to the login intent and is removed from this one, so
                // only the login flow handles it.
                intent.data = this.intent?.data
                startActivity(intent)
                this.intent?.data = null
            }
        }
        return !loggedIn
    }

    companion object {
        /**
         * The values given to MsgHandler as message what codes.
         */
        private const val MSG_NOTIFY = 6
        private const val MSG_TAB_BADGE = 5
        private const val HIS_IS_DRAWER_OPEN = "isDrawerOpen"
        private const val MSG_WHAT_TICK = 4
        private const val MSG_BACKGROUND = 4

        /**
         * Sets the show-tab action and the three tab extras, and onCreate reads extra.tab_extra.
         */
        fun newIntent(context: Context, showTab: String?, showTabIndex: Int, tabExtra: String?): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.action = "action.show_tab"
            intent.putExtra("extra.tab", showTab)
            intent.putExtra("extra.tab_index", showTabIndex)
            intent.putExtra("extra.tab_extra", tabExtra)
            return intent
        }
    }
}
