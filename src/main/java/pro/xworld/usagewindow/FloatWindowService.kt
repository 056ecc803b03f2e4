/*
 * Runs as a lifecycle service that, once started with a StartData extra, polls every 600 ms
 * whether the target package is in the foreground and shows or dismisses a collapsible overlay to
 * match. Each poll runs in a main-thread coroutine that resets the day's totals when the date
 * string changes, adds the live session to foregroundTotal, updates the overlay timer, persists a
 * per-package record and queues minute-threshold events. Threshold events pass through
 * ServiceHandler to dispatchReport, which marks them in reportedEvents and reports them on a
 * background dispatcher. While the target is in the foreground, a separate usage report also
 * repeats every minerCycleSecs seconds, and a close-system-dialogs receiver stays registered.
 */
package pro.xworld.usagewindow

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LifecycleService
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.xworld.free.welfare.game.app.io.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import pro.xworld.app.utils.LocaleContextWrapper
import pro.xworld.app.utils.StorageProvider
import pro.xworld.usagewindow.usagereport.UsageReportHelper
import pro.xworld.usagewindow.usagereport.sendUsageReport

/**
 * 使用时长浮窗服务
 *
 * 核心能力：
 * 1. 检测目标APP是否在前台，自动显示/销毁浮窗
 * 2. 统计前台活跃时长并持久化
 * 3. 按阶梯分钟节点上报事件
 */
class FloatWindowService : LifecycleService() {

    // ==================== 数据与状态 ====================

    private var startData: StartData? = null
    internal var startTime = 0L

    // ==================== 时间值 ====================

    /** 本次 session 开始时间戳 */
    internal var sessionStartMs = 0L

    /** 上次退到后台的时间戳（用于 30 分钟内返回判断） */
    private var lastBackgroundTime = 0L

    private var savedTime = 0L

    /** 累计前台时长（毫秒） */
    private var foregroundTotal = 0L

    /** 当前 session 时长（毫秒） */
    private var lastSessionMs = 0L

    /** 是否在前台 */
    internal var inForeground = false

    /** 当前应用状态 */
    private var status: Status? = null

    /** 当前日期（yyyy.MM.dd），用于跨天重置 */
    private var currentDate: String? = null

    /** 浮窗根视图（CollapsibleWindowController 管理） */
    private var floatView: CollapsibleWindowController? = null


    // ==================== Service 生命周期 ====================

    private var receiverRegistered = false

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Stops the polling loop, any in-flight check coroutine, the periodic usage report and queued
     * threshold messages before dismissing the overlay, so no callback reaches the view
     * afterwards; the receiver flag is cleared before unregistering, and any exception is caught.
     */
    override fun onDestroy() {
        super.onDestroy()
        System.out.println("onDestroy")
        cancelRefresh()
        checkJob?.cancel()
        mainHandler.removeCallbacks(reportRunnable)
        serviceHandler.removeMessages(1)
        releaseFloatView()
        try {
            if (receiverRegistered) {
                receiverRegistered = false
                unregisterReceiver(systemDialogReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ==================== Intent 处理 ====================

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing start_data extra leaves all current state untouched and only
        // returns the superclass result.
        val t = intent ?: return super.onStartCommand(null, flags, startId)
        val data = t.getParcelableExtra<StartData>("start_data")
            ?: return super.onStartCommand(intent, flags, startId)
        System.out.println(data)

        // 停止刷新定时器 + 重置会话 + 销毁旧浮窗
        cancelRefresh()
        // Clears the timing fields and reportedEvents but not the persisted record, so
        // restoreForegroundTime below can reload today's values for the new package.
        resetSession()
        releaseFloatView()

        startData = data

        // 恢复持久化的前台时长
        val pkg = data.packageName
        // On the same day the saved total and reported thresholds are reloaded so counting
        // continues; a record from an earlier day is overwritten with zero.
        restoreForegroundTime(pkg, getTodayDate())

        startTime = System.currentTimeMillis()
        // Launches the target package through PackageUtils and starts the 600 ms polling loop that
        // drives all foreground detection.
        startForegroundNotification(pkg)

        return super.onStartCommand(intent, flags, startId)
    }

    // ==================== 生命周期辅助 ====================

    private fun releaseFloatView() {
        floatView?.dismiss()
        floatView = null
    }

    private fun resetSession() {
        sessionStartMs = 0L
        lastBackgroundTime = 0L
        savedTime = 0L
        foregroundTotal = 0L
        lastSessionMs = 0L
        inForeground = false
        status = null
        reportedEvents.clear()
    }

    /**
     * Cancels the notification posted under this fixed id; it is called only from toBackground.
     */
    private fun cancelNotification() {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(11830)
    }

    private fun startForegroundNotification(packageName: String?) {
        PackageUtils.launchApp(applicationContext, packageName)
        scheduleRefresh()
    }

    /**
     * Formatted in the default locale and time zone; day changes are detected by plain string
     * inequality between two results of this method.
     */
    private fun getTodayDate(): String =
        SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date())

    // ==================== 上报 ====================

    /** 每个上报周期上报一次使用时长 */
    private val reportRunnable = Runnable { tickReportUsage() }
    /**
     * Re-posts itself before reporting, so the cycle keeps running every minerCycleSecs seconds
     * until scheduleReport(false) or onDestroy removes the runnable.
     */
    private fun tickReportUsage() {
        mainHandler.postDelayed(reportRunnable, minerCycleSecs * 1000L)
        reportUsage()
    }

    /**
     * Builds a fire-and-forget payload: today_mint_secs is added only when positive and
     * last_report_ts only when an earlier value was stored, so the first report omits it; the send
     * runs on Dispatchers.Default with an empty callback.
     */
    private fun reportUsage() {
        val data = HashMap<String, Any>()
        data["user_id"] = startData?.userId ?: 0L
        data["is_floatwin"] = 1
        data["package_name"] = startData?.packageName ?: ""
        if (todayMinerSecs > 0) {
            data["today_mint_secs"] = todayMinerSecs
        }
        data["miner_cycle_secs"] = minerCycleSecs
        val storage = StorageProvider
        val lastReportTs = storage.getUsageStore().getLong("last_usage_report_flow")
        val now = System.currentTimeMillis()
        if (lastReportTs > 0L) {
            data["last_report_ts"] = lastReportTs
        }
        // Stores seconds even though now is in milliseconds; for example, now 5_000 ms stores 5,
        // and that is what the next report sends as last_report_ts.
        storage.getUsageStore().putLong("last_usage_report_flow", now / 1000)
        val helper = UsageReportHelper.instance
        CoroutineScope(Dispatchers.Default).launch {
            sendUsageReport(helper, data, 0L) {}
        }
    }

    // ==================== Handler ====================

    class ServiceHandler(service: FloatWindowService) : Handler(Looper.getMainLooper()) {
        /**
         * Held weakly so a queued message does not keep a destroyed service alive; if the service
         * is gone, the message is dropped.
         */
        private val serviceRef = WeakReference(service)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // The payload is the minute threshold sent by checkEventThresholds, not the event
                // code; dispatchReport maps it to the code.
                val event = msg.obj as Int
                serviceRef.get()?.dispatchReport(event)
            }
        }
    }

    private val serviceHandler = ServiceHandler(this)

    /** 上报周期（秒） */
    private val defaultMinerCycleSecs = 120
    /**
     * Restored to the default whenever the target leaves the foreground.
     */
    private var minerCycleSecs = defaultMinerCycleSecs

    /** 今日挖矿时长（秒），大于 0 时随使用时长上报 */
    private var todayMinerSecs = 0

    /** 事件节点（分钟阈值 → 事件编码） */
    private val eventThresholds = mapOf(
        0  to 1,
        1  to 2,
        3  to 3,
        5  to 4,
        10 to 5,   // 10分钟
        15 to 6,
        20 to 7,   // 20分钟
        30 to 8,   // 30分钟
        60 to 9,   // 60分钟
        120 to 10, // 120分钟
        40 to 11,
        80 to 12,
        2 to 13,
        4 to 14,
        6 to 15,
        7 to 16,
        8 to 17,
        9 to 18,
        12 to 19,
        14 to 20,
        16 to 21,
        18 to 22,
        25 to 23,
        35 to 24,
        45 to 26,
        50 to 27,
        55 to 28,
        65 to 29,
        70 to 30,
        75 to 31,
    )

    /** 已触发的分钟节点 */
    private val reportedEvents = mutableSetOf<Int>()

    // ==================== 刷新调度 ====================

    private val mainHandler = Handler(Looper.getMainLooper())

    /** 每 600ms 刷新一次运行时长 */
    private val refreshRunnable = Runnable { tickRefresh() }

    /** 缓存定时检查协程 Job，防止堆积 */
    private var checkJob: Job? = null

    /**
     * The next tick is scheduled before the check runs, so the loop continues even if
     * checkRunningStatus throws.
     */
    private fun tickRefresh() {
        scheduleRefresh()
        checkRunningStatus()
    }

    /**
     * Removing first keeps at most one pending refresh, so repeated calls from onStartCommand do
     * not speed up the loop.
     */
    private fun scheduleRefresh() {
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.postDelayed(refreshRunnable, 600L)
    }

    private fun cancelRefresh() {
        mainHandler.removeCallbacks(refreshRunnable)
    }

    // ==================== 核心定时器：检测前台状态 ====================

    private fun checkRunningStatus() {
        // Cancelling the previous job keeps checks from overlapping when one takes longer than 600
        // ms, for example while isPackageRunning waits up to 500 ms.
        checkJob?.cancel()
        checkJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val data = startData ?: return@launch
                val pkg = data.packageName ?: return@launch

                // ---- 1. 日期检查（跨天重置）----
                val today = getTodayDate()
                // currentDate is null on the first tick after the service is created, so that tick
                // never counts as a day change; resetSession does not clear it.
                val needReportStart = currentDate != null && currentDate != today
                if (needReportStart) {
                    System.out.println("date change to $today")
                    // On a new day the session restarts at now, totals and reported thresholds are
                    // cleared and a zero record is written, so minute events fire again from
                    // minute 0.
                    sessionStartMs = System.currentTimeMillis()
                    foregroundTotal = 0L
                    lastSessionMs = 0L
                    reportedEvents.clear()
                    saveAppForegroundTime(pkg, 0, today)
                    ensureActive()
                }
                currentDate = today

                // ---- 2. 检测目标应用 运行+前台 状态 ----
                val running = isPackageRunning(pkg) ?: false
                ensureActive()

                // 根据目标 app 的前台状态切换前后台
                if (running) {
                    // 目标 app 在前台 → 显示浮窗+计时
                    if (!inForeground) toForeground()
                } else {
                    // 目标 app 不在前台 → 隐藏浮窗
                    if (inForeground) toBackground()
                }

                // ---- 3. 前台时才更新时长和浮窗 ----
                if (!inForeground) return@launch

                // 未跨天且尚无累计时长时写入初始记录
                if (!needReportStart && foregroundTotal == 0L) {
                    // Writes a zero record with an empty threshold set on a background dispatcher;
                    // it runs only while no total has been accumulated and the date has not just
                    // changed.
                    withContext(Dispatchers.Default) {
                        AppForegroundTime(today, 0L, mutableSetOf()).let {
                            PrefsUtils.putObject(applicationContext, "app_foreground_time_$pkg", it)
                        }
                    }
                    ensureActive()
                }

                // ---- 4. 计算并更新运行时长 ----
                lastSessionMs = System.currentTimeMillis() - sessionStartMs
                // Example: foregroundTotal 40_000 with a session that started 5_000 ms ago gives
                // totalMs 45_000.
                val totalMs = foregroundTotal + lastSessionMs
                // Only the first tick after a zero total seeds foregroundTotal with the session
                // length and advances sessionStartMs by the same amount, so that length is counted
                // once on this and later ticks.
                if (foregroundTotal == 0L) {
                    foregroundTotal = lastSessionMs
                    sessionStartMs += lastSessionMs
                    lastSessionMs = 0L
                }

                // Integer division truncates, so 45_999 ms shows as 45 seconds and 119 seconds
                // counts as minute 1 below.
                val totalSec = totalMs / 1000
                floatView?.updateRunningTime(totalSec)

                // ---- 5. 检查事件节点 ----
                checkEventThresholds(totalSec)

                // ---- 6. 持久化到 pref ----
                saveAppForegroundTime(pkg, totalMs, today)
                System.out.println("seconds: $totalSec")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 在后台线程保存前台时长
     */
    private suspend fun saveAppForegroundTime(pkg: String, totalMs: Long, date: String) {
        // The set is copied on the main thread before switching dispatchers, so the background
        // write never iterates a set the main thread is still changing.
        val mins = reportedEvents.toMutableSet()
        withContext(Dispatchers.Default) {
            val record = AppForegroundTime(
                date = date,
                foregroundTime = totalMs,
                reportedMins = mins
            )
            PrefsUtils.putObject(this@FloatWindowService, "app_foreground_time_$pkg", record)
        }
    }

    /** 目标 app 是否在前台，500ms 内无结果时返回 null */
    private suspend fun isPackageRunning(packageName: String): Boolean? {
        // The answer is whatever isPackageRunningCallback resumes cont with; if that takes longer
        // than 500 ms, the wait is cancelled and null is returned.
        return withTimeoutOrNull(500L) {
            suspendCancellableCoroutine<Boolean?> { cont ->
                CoroutineScope(Dispatchers.Default).launch {
                    isPackageRunningCallback(packageName, cont)
                }
            }
        }
    }

    // ==================== 事件节点检测 ====================

    private fun checkEventThresholds(totalSec: Long) {
        // Thresholds are visited in mapOf insertion order, and each send first removes any queued
        // message, so only the last qualifying threshold of a pass stays queued. Example: at
        // minute 3 with nothing reported, 0, 1, 3 and 2 qualify and only 2 is dispatched. Later
        // ticks then dispatch 3, 1 and 0 in turn.
        val minutes = totalSec / 60
        for (threshold in eventThresholds.keys) {
            if (minutes >= threshold && !reportedEvents.contains(threshold)) {
                serviceHandler.removeMessages(1)
                serviceHandler.sendMessage(serviceHandler.obtainMessage(1, threshold))
            }
        }
    }

    /**
     * An unknown threshold is ignored. Marking it reported before the send means a failed or
     * retrying report never queues the same threshold again.
     */
    private fun dispatchReport(event: Int) {
        System.out.println("report: $event")
        val eventCode = eventThresholds[event] ?: return
        reportedEvents.add(event)

        val helper = UsageReportHelper.instance
        val userId = startData?.userId
        val mainTaskId = startData?.mainTaskId
        val productId = startData?.productId
        val gid = startData?.gid
        val clickId = startData?.clickId
        val data = HashMap<String, Any>().apply {
            put("user_id", userId ?: 0L)
            put("main_task_id", mainTaskId ?: 0L)
            put("gid", gid ?: "")
            put("click_id", clickId ?: "")
            put("event_id", eventCode)
            put("product_id", productId ?: 0L)
        }
        // A present non-zero productId goes through ReportEventRetry; otherwise reportEventRetry
        // is used. Each launch gets its own DoubleRef.
        if (productId != null && productId != 0L) {
            val ref = Ref.DoubleRef()
            CoroutineScope(Dispatchers.Default).launch {
                ReportEventRetry(data, helper, ref, this@FloatWindowService).run()
            }
        } else {
            val ref = Ref.DoubleRef()
            CoroutineScope(Dispatchers.Default).launch {
                reportEventRetry(data, helper, ref, this@FloatWindowService)
            }
        }
    }

    // ==================== 状态切换 ====================

    /** 进入后台 —— 销毁浮窗 + 注销系统弹窗监听 + 保存累计时长 */
    private fun toBackground() {
        // Closes the session into foregroundTotal and saves it synchronously with the current
        // thresholds. Example: session start 10_000 and now 70_000 add 60_000 ms.
        System.out.println("toBackground")
        inForeground = false
        releaseFloatView()   // 销毁浮窗

        // 累积本次 session 时长后持久化到 pref
        val now = System.currentTimeMillis()
        lastSessionMs = now - sessionStartMs
        foregroundTotal += lastSessionMs
        startData?.packageName?.let { saveForegroundTime(it, foregroundTotal) }

        // Later ticks measure from this point, and lastBackgroundTime feeds the 30-minute return
        // check in toForeground.
        sessionStartMs = now
        lastBackgroundTime = now
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch swallows it, and in that case cancelNotification is skipped.
            receiverRegistered = false
            unregisterReceiver(systemDialogReceiver)
            cancelNotification()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        scheduleReport(false)
    }

    /** 进入前台 —— 注册系统弹窗监听 + 创建浮窗 */
    private fun toForeground() {
        System.out.println("toForeground")

        // 首次进入前台时的 hello 提示
        if (sessionStartMs == 0L) {
            // sessionStartMs is zero only before the first foreground entry after a reset or
            // start, since every later path sets it to a timestamp; the hello flag currently only
            // prints.
            val hello = startData?.hello ?: false
            if (hello) {
                System.out.println("showHelloToast")
            }
        }

        inForeground = true

        // 重置 session 起始点——后续增量 = 系统时间差
        sessionStartMs = System.currentTimeMillis()
        // The overlay appears on the first entry or when returning within 1_800_000 ms of leaving;
        // after a longer absence, time still counts but floatView stays null, so no timer is
        // shown.
        if (lastBackgroundTime == 0L || sessionStartMs - lastBackgroundTime < 1800000L) {
            showWelcomeFloat()
        }

        if (!receiverRegistered) {
            receiverRegistered = true
            // On API 33 and above the receiver is registered with an explicit RECEIVER_EXPORTED
            // flag so the system broadcast can reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(systemDialogReceiver, closeDialogFilter, RECEIVER_EXPORTED)
            } else {
                registerReceiver(systemDialogReceiver, closeDialogFilter)
            }
        }
        scheduleReport(true)
    }

    /**
     * Enabling restarts the cycle with a full minerCycleSecs delay; disabling also resets the
     * miner values to their defaults.
     */
    private fun scheduleReport(enable: Boolean) {
        if (enable) {
            mainHandler.removeCallbacks(reportRunnable)
            mainHandler.postDelayed(reportRunnable, minerCycleSecs * 1000L)
        } else {
            todayMinerSecs = 0
            minerCycleSecs = defaultMinerCycleSecs
            mainHandler.removeCallbacks(reportRunnable)
        }
    }

    // ==================== 系统弹窗监听（home 键 → 后台） ====================

    private val closeDialogFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
    private val systemDialogReceiver = object : BroadcastReceiver() {
        private val SYSTEM_REASON = "reason"
        private val SYSTEM_HOME_KEY = "homekey"
        private val SYSTEM_RECENT_APPS = "recentapps"

        // Sets status only for the home key or the recents reason; foreground detection itself
        // still comes from polling.
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)

            val action = intent.action
            val reason = intent.getStringExtra(SYSTEM_REASON)
            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                if (reason != null && reason == SYSTEM_HOME_KEY) {
                    // home 键 → 标记后台
                    System.out.println(SYSTEM_HOME_KEY)
                    status = Status.HOME_CHECK_BACKGROUND
                } else if (reason != null && reason == SYSTEM_RECENT_APPS) {
                    System.out.println(SYSTEM_RECENT_APPS)
                    status = Status.HOME_CHECK_BACKGROUND
                }
            }
        }
    }

    // ==================== 前台时长持久化 ====================

    /**
     * 恢复持久化的前台时长
     */
    internal fun restoreForegroundTime(packageName: String?, today: String) {
        // A missing record leaves the values from resetSession in place. A record from another day
        // is replaced by a zero record for today that carries the current, just-cleared threshold
        // set.
        val record = loadForegroundRecord(packageName) ?: return
        if (today == record.date) {
            foregroundTotal = record.foregroundTime
            record.reportedMins?.let {
                reportedEvents.clear()
                reportedEvents.addAll(it)
            }
        } else {
            // 跨天，重置
            saveForegroundTime(packageName, 0)
        }
    }

    private fun loadForegroundRecord(packageName: String?): AppForegroundTime? {
        val key = "app_foreground_time_$packageName"
        return PrefsUtils.getObject(applicationContext, key, AppForegroundTime::class.java)
    }

    /**
     * Runs synchronously on the calling thread and stores the live reportedEvents set itself; the
     * date is taken at save time instead of being passed in.
     */
    private fun saveForegroundTime(packageName: String?, totalMs: Long) {
        val today = getTodayDate()
        val record = AppForegroundTime(
            date = today,
            foregroundTime = totalMs,
            reportedMins = reportedEvents
        )
        val key = "app_foreground_time_$packageName"
        PrefsUtils.putObject(applicationContext, key, record)
    }

    // ==================== 浮窗 ====================

    private fun showWelcomeFloat() {
        val avatarUrl = startData?.headUrl ?: ""
        val text = applicationContext.resources.getString(R.string.welcome)
        val username = startData?.username ?: ""
        // The new controller replaces floatView; callers release any earlier view first through
        // toBackground or releaseFloatView.
        val ctrl = CollapsibleWindowController(applicationContext)
        floatView = ctrl
        ctrl.show(avatarUrl, text, username)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context, so resources loaded through this service, such as the welcome
        // string, come from the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    /**
     * Uses a FloatView separate from floatView and shows it at the top for 2000 ms; coinAmount
     * 2.0f renders as "+2.0 XCT".
     */
    internal fun showCoinFloat(avatarUrl: String?, coinAmount: Float) {
        val appCtx = applicationContext
        val floatView = FloatView(appCtx)
        val username = startData?.username ?: ""
        floatView.showInfo(avatarUrl, username, "+" + coinAmount + " XCT")
        FloatWindowPresenter(appCtx, floatView).showTopWindow(2000L)
    }
}
