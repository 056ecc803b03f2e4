/*
 * Decides when a server-supplied web popup is fetched and when it is shown over the main screen.
 * The hooks onAppear and onSwitch either request a popup, passing a ShowAction value and the tab
 * name, or reschedule one already held. A successful response passes through offerPop into
 * pendingPop. scheduleShow then shows it at once, or after its focus delay through mainHandler.
 * showPendingPop launches WebPopActivity only when the remembered activity is a resumed
 * MainActivity. All state sits in this singleton: pendingPop holds one popup at a time,
 * popSuppressed is set by dismissPop and cleared by onClose or cancelRequest, and requestJob stops
 * requests from overlapping.
 */
package pro.xworld.app.views.commonpop

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlinx.coroutines.Job
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.networld.global.GlobalNetHelper
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.web.WebPopActivity

object CommonPopManager {

    private val mainHandler = Handler(Looper.getMainLooper())

    private var pendingPop: PopBean? = null
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * While true, a held popup is not rescheduled, and showPendingPop discards it and resets the
     * flag instead of showing it.
     */
    private var popSuppressed = false
    private var requestJob: Job? = null
    private val showPopRunnable = Runnable {
        showPendingPop()
    }

    fun cancelRequest() {
        popSuppressed = false
        currentActivity = null
        requestJob?.cancel()
    }

    /**
     * 取消浮窗弹出
     */
    fun cancelScheduledShow() {
        mainHandler.removeCallbacks(showPopRunnable)
        // Clears every callback and message on the shared main-looper handler, not only the show
        // runnable.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 主页面出现
     */
    fun onAppear(activity: Activity, tabName: String?) {
        if (!hasAccount()) {
            return
        }
        // Kept weakly so the singleton does not keep the activity alive; onSwitch relies on the
        // reference stored here.
        currentActivity = WeakReference(activity)
        if (pendingPop != null) {
            if (popSuppressed) {
                return
            }
            scheduleShow(tabName)
        } else {
            requestWebPopUp(ShowAction.APPEAR.value, tabName)
        }
    }

    /**
     * 主页切换
     */
    fun onSwitch(tabName: String?) {
        if (!hasAccount()) {
            return
        }
        if (pendingPop != null) {
            if (popSuppressed) {
                return
            }
            scheduleShow(tabName)
        } else {
            requestWebPopUp(ShowAction.SWITCH.value, tabName)
        }
    }

    /**
     * 浮窗关闭
     */
    fun onClose() {
        popSuppressed = false
        pendingPop = null
        requestWebPopUp(ShowAction.CLOSE.value, getCurrentTabName())
    }

    /**
     * 浮窗显示
     */
    fun scheduleShow(tabName: String?) {
        // Schedule activity show pop
        val delay = pendingPop?.focus ?: 0

        // The focus value counts seconds, so a focus of 3 posts the runnable after 3000 ms;
        // removing it first keeps only one show pending.
        if (delay > 0) {
            mainHandler.removeCallbacks(showPopRunnable)
            mainHandler.postDelayed(showPopRunnable, delay * 1000L)
        } else {
            showPendingPop()
        }
    }

    fun hasAccount(): Boolean {
        val user = UserPrefs.getInstance(WorldApplication.getAppContext()).userId
        return user > 0
    }

    fun getCurrentTabName(): String {
        val activity = currentActivity?.get()
        return if (activity is MainActivity) {
            activity.currentTab ?: ""
        } else {
            ""
        }
    }

    fun isMainPageShowing(): Boolean {
        val activity = currentActivity?.get()
        return if (activity is MainActivity) {
            activity.isResumed()
        } else {
            false
        }
    }

    fun requestWebPopUp(action: String?, location: String?) {
        if (pendingPop != null) {
            return
        }
        if (!hasAccount()) {
            pendingPop = null
            popSuppressed = false
            return
        }
        // Skips while a request is in flight, so repeated appear and switch events do not stack
        // requests.
        if (requestJob?.isActive == true) {
            return
        }

        val params = HashMap<String, Any>()
        // A null action or location abandons the request without sending anything.
        params["action"] = action ?: return
        params["location"] = location ?: return
        requestJob = GlobalNetHelper.getPopup(params) { response ->
            if (response?.data != null && response.isSuccess() && currentActivity?.get() != null) {
                offerPop(response.data)
            }
        }
    }

    private fun offerPop(pop: PopBean?) {
        // Keeps the first accepted popup; later offers are ignored until pendingPop is cleared.
        if (pop == null || pop.popId == null || pop.url.isNullOrEmpty() || pendingPop != null) {
            return
        }

        pendingPop = pop
        // 准备展示
        scheduleShow(null)
    }

    /**
     * 上报
     */
    fun reportPop() {
        val id = pendingPop?.popId ?: return
        val name = pendingPop?.name ?: ""
        val params = HashMap<String, Any?>()
        params["popup_id"] = id
        params["name"] = name
        GlobalNetHelper.reportPopup(params)
    }

    /**
     * 拒绝
     */
    fun dismissPop() {
        popSuppressed = true
        reportPop()
        pendingPop = null
    }

    /**
     * 展示浮窗
     */
    fun showPendingPop() {
        val activity = currentActivity?.get()
        // 浮窗交给主页面处理
        val shouldShow = pendingPop != null && activity != null && !popSuppressed
        val pop = pendingPop
        // An invalid or suppressed popup is discarded and suppression is reset, so the next
        // request starts fresh.
        if (!shouldShow || pop == null || pop.popId == null || pop.url.isNullOrEmpty()) {
            pendingPop = null
            popSuppressed = false
            return
        }
        // The popup is not shown while the main page is not resumed, but pendingPop stays, so the
        // next onAppear or onSwitch tries again.
        if (!isMainPageShowing()) {
            return
        }

        WebPopActivity.launch(currentActivity?.get(), pendingPop?.url)
    }

}
