/*
 * Coordinates server-issued human verification tasks, which are captcha web pages and liveness
 * checks, for a logged-in user. A main-looper handler fires an init report and then an update
 * report every ten minutes. Each response replaces the queue of pending HumanTesting items and
 * calls showNextDetection. showNextDetection takes items one at a time, skips any that expire
 * within the margin, and starts the matching screen; if a verification screen is already on top,
 * it polls until that screen is gone. Screens call onDetectionSuccess to advance, and reset clears
 * all of this singleton's state along with queued messages.
 */
package pro.xworld.app.detection.callback

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.Toast
import com.xworld.free.welfare.game.app.io.R
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.detection.FaceDetectionActivity
import pro.xworld.app.detection.FacePrepareActivity
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.report.HumanTesting
import pro.xworld.app.net.report.ReportHelper
import pro.xworld.app.net.report.ShieldInfo
import pro.xworld.app.utils.CheckHelper
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.PreferenceUtils

object DetectionProcessor {
    /**
     * Cleared only by retry's next callback once no verification screen is on top; retry's finish
     * launches the waiting item only when this is false.
     */
    private var active: Boolean = true
    /**
     * Set when an item is launched or queued; if the queue is empty at the next poll, a success
     * toast is shown.
     */
    private var hasDetections: Boolean = false
    private var retryJob: Job? = null
    private var updatePending: Boolean = false
    private var currentDetectionId: String? = null
    /**
     * Expiry in seconds of the item last launched; 0 means none.
     */
    private var currentExpiry: Long = 0
    /**
     * Ten minutes. This is the expiry safety margin and also the delay between update reports.
     */
    private val expiryMarginMillis: Long = 10 * 60 * 1000
    private val pendingDetections: Queue<HumanTesting> = LinkedList()
    private val handler = DetectionHandler(this)

    private fun setActive(value: Boolean) {
        active = value
        retryJob?.cancel()
    }

    /**
     * A null or empty list keeps the current queue and flag untouched. Otherwise the queue is
     * replaced, null entries are dropped, and hasDetections reflects whether any entry remained.
     */
    private fun replacePendingDetections(d: List<HumanTesting?>?) {
        if (d.isNullOrEmpty()) {
            return
        }
        hasDetections = false
        pendingDetections.clear()
        for (s in d) {
            if (s == null) continue
            pendingDetections.offer(s)
            if (s != null && !hasDetections) {
                hasDetections = true
            }
        }
    }


    /**
     * NetHelper setup runs on the caller's dispatcher; only the language init moves to IO, and
     * only when no language is set yet.
     */
    private suspend fun updateFeatureData() {
        NetHelper.getInstance().setContext(WorldApplication.getInstance())
        NetHelper.getInstance().initBroadcast()
        withContext(Dispatchers.IO) {
            if (InfoHelper.instance.language.isNullOrEmpty()) {
                InfoHelper.instance.initLanguage()
            }
        }
    }

    fun showNextDetection(activity: Activity?, isReportFinish: Boolean = true) {
        setActive(true)
        // The resumed activity wins over the argument, so the passed activity is used only when no
        // activity is resumed.
        val top = WorldApplication.getInstance().activityTracker.resumedActivity?.get()
        var an: Activity? = activity
        if (top != null) {
            an = top
        }
        val isShieldActivity = isDetectionActivity(an)
        val expired = isExpired(currentExpiry)
        // A report response (isReportFinish false) arriving while an unexpired verification screen
        // is showing leaves that screen alone. It only drops the current item's id from the fresh
        // queue so it is not shown twice.
        if (!isReportFinish) {
            if (isShieldActivity) {
                // 如果检测Activity 没有结束 更新task
                if (!expired) {
                    for (p in pendingDetections) {
                        if (p.id.equals(currentDetectionId)) {
                            try {
                                // Removing while iterating is followed at once by break, so the
                                // iterator is not advanced afterwards.
                                pendingDetections.remove(p)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            break
                        }
                    }
                    return
                } else {
                    // An expired screen is closed and the newly resumed activity becomes the
                    // launch host.
                    an?.finish()
                    an = WorldApplication.getInstance().activityTracker.resumedActivity?.get()
                    hasDetections = false
                }
            }
        }
        currentExpiry = 0
        currentDetectionId = null
        val detection = pendingDetections.poll()
        if (detection == null) {
            if (hasDetections) {
                handler.postDelayed({
                    showSuccessToast()
                }, 300)
            }
            return
        }
        // An expired item is discarded and the method recurses to the next one. hasDetections is
        // cleared, so an empty queue after this shows no toast.
        if (isExpired(detection.expired ?: 0)) {
            an = WorldApplication.getInstance().activityTracker.resumedActivity?.get()
            hasDetections = false
            // Invalid Task
            showNextDetection(an, true)
            return
        }
        hasDetections = true
        if (isDetectionActivity(an)) {
            // Polls every 300 ms. When the top activity stops being a verification screen,
            // setActive(false) cancels the flow, and finish then launches on that activity. If all
            // 11 polls pass with a verification screen still on top, active stays true and nothing
            // launches.
            retry(
                next = {
                    an = WorldApplication.getInstance().activityTracker.resumedActivity?.get()
                    if (!isDetectionActivity(an)) {
                        setActive(false)
                    }
                },
                finish = {
                    if (active) return@retry
                    launchDetection(an, detection)
                }
            )
        } else {
            launchDetection(an, detection)
        }
    }


    /** A detection screen finished its task: the next queued detection follows. */
    fun onDetectionSuccess(activity: Activity?) {
        showNextDetection(activity, true)
    }

    // True when the expiry (in seconds) is unset or falls within the safety margin
    private fun isExpired(expiry: Long): Boolean {
        val time = System.currentTimeMillis()
        return (expiry == 0L || time + expiryMarginMillis >= expiry * 1000)
    }

    fun reset() {
        updatePending = false
        hasDetections = false
        currentDetectionId = null
        currentExpiry = 0
        handler.removeMessages(DetectionHandler.WHAT_REPORT_INIT)
        handler.removeMessages(DetectionHandler.WHAT_REPORT_UPDATE)
        // Also drops pending toast posts; setActive(true) then cancels any retry still waiting.
        handler.removeCallbacksAndMessages(null)
        pendingDetections.clear()
        setActive(true)
    }

    private suspend fun generateReportParam(): HashMap<String, Any> {
        return withContext(Dispatchers.Default) {
            val userPrefs = UserPrefs.getInstance(WorldApplication.getInstance())
            val map = HashMap<String, Any>()
            map["user_id"] = userPrefs.userId
            // Defaults to true when the preference is absent.
            map["review"] =
                PreferenceUtils.getBoolean(WorldApplication.getInstance(), "review", true)
            map["is_foreground"] = WorldApplication.getInstance().activityTracker.isInForeground
            map["version"] = "3.1.832"
            map["debug"] = CheckHelper.checkDebug()
            map
        }
    }

    private fun launchDetection(activity: Activity?, detection: HumanTesting) {
        // The id and expiry are recorded before the type check, so they are set even when no
        // screen starts. That happens with a null activity, a missing url or tasks, or an unknown
        // type.
        currentDetectionId = detection.id
        currentExpiry = detection.expired ?: 0
        when (detection.type) {
            "captcha" -> {
                if (activity != null) {
                    val url = detection.url
                    if (url != null) {
                        activity.startActivity(
                            DetectionTranWebActivity.newIntent(
                                activity,
                                url,
                                currentExpiry
                            )
                        )
                    }
                }
            }
            "liveness" -> {
                if (activity != null && detection.tasks != null) {
                    activity.startActivity(FacePrepareActivity.createIntent(activity, detection))
                }
            }
        }
    }

    private fun handleReportResponse(data: ShieldInfo?) {
        replacePendingDetections(data?.humanTestings)
        // Sends false so an in-progress screen is kept rather than replaced.
        showNextDetection(WorldApplication.getInstance().activityTracker.resumedActivity?.get(), false)
        handler.removeMessages(DetectionHandler.WHAT_REPORT_UPDATE)
        // Re-arms the periodic update. Each update response lands here again, which keeps the
        // ten-minute cycle going.
        handler.sendEmptyMessageDelayed(DetectionHandler.WHAT_REPORT_UPDATE, expiryMarginMillis)
    }

    fun scheduleUpdate(delay: Long = 2000L) {
        // updatePending stays true after a successful init and is cleared only by reset or a
        // logged-out reportInit. Repeat calls are therefore ignored in the meantime.
        if (updatePending || !UserPrefs.getInstance(WorldApplication.getInstance()).isLoggedIn) {
            return
        }
        updatePending = true
        handler.removeMessages(DetectionHandler.WHAT_REPORT_INIT)
        handler.sendEmptyMessageDelayed(DetectionHandler.WHAT_REPORT_INIT, delay)
    }

    private fun isDetectionActivity(activity: Activity?): Boolean {
        // A null activity matches none of the three screen types and yields false.
        return (activity as? DetectionTranWebActivity) != null || (activity as? FacePrepareActivity) != null || (activity as? FaceDetectionActivity) != null
    }

    private fun reportInit() {
        if (!UserPrefs.getInstance(WorldApplication.getInstance()).isLoggedIn) {
            updatePending = false
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            updateFeatureData()
            ReportHelper.reportInit(generateReportParam()) {
                handleReportResponse(it)
            }
        }
    }


    private fun reportUpdate() {
        // Returning here without a report stops the update cycle, since only handleReportResponse
        // reschedules it.
        if (!UserPrefs.getInstance(WorldApplication.getInstance()).isLoggedIn) {
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            updateFeatureData()
            ReportHelper.reportUpdate(generateReportParam()) {
                handleReportResponse(it)
            }
        }
    }

    @SuppressLint("LogNotTimber")
    private fun retry(count: Long = 10, next: (Long) -> Unit, finish: () -> Unit) {
        setActive(true)
        retryJob = CoroutineScope(Dispatchers.Main)
            .launch {
                flow {
                    // Counts 10 down to 0, giving 11 emissions 300 ms apart, about 3.3 seconds in
                    // total.
                    for (index in count.downTo(0)) {
                        delay(300)
                        emit(index)
                    }
                }
                    .onCompletion {
                        // Runs on normal end and on cancellation alike. finish itself checks
                        // active to tell the two apart.
                        finish()
                    }
                    .catch { exception ->
                        Log.e("detection retry", exception.message ?: "Unkown Error")
                    }
                    .collect {
                        next(it)
                    }
            }
    }

    private fun showSuccessToast() {
        // Falls back to the application context when no activity is resumed.
        val context = WorldApplication.getInstance().activityTracker.resumedActivity?.get() ?: WorldApplication.getInstance()
        val msg = context.resources.getString(R.string.face_detection_toast_success)
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    private class DetectionHandler(processor: DetectionProcessor) :
        Handler(Looper.getMainLooper()) {

        companion object {
            const val WHAT_REPORT_INIT = 1
            const val WHAT_REPORT_UPDATE = 2
        }

        val processorRef = WeakReference(processor)

        /**
         * Each message is dispatched through the weak reference and skipped if that reference has
         * been cleared.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_REPORT_INIT) {
                processorRef.get()?.reportInit()
            }
            if (msg.what == WHAT_REPORT_UPDATE) {
                processorRef.get()?.reportUpdate()
            }
        }
    }

}
