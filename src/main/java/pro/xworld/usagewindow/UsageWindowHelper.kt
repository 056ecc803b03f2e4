package pro.xworld.usagewindow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import listener.ActivityResultListener

/**
 * Gets the two permissions the usage window needs (draw over other apps, usage access) through
 * the system settings pages, whose results come back to [listener] under [overlayRequestCode] and
 * [usageStatsRequestCode], and starts [FloatWindowService] for a launched app.
 */
class UsageWindowHelper(
    private val activity: Activity,
    listener: ActivityResultListener
) {
    val overlayRequestCode = 0x5101
    val usageStatsRequestCode = 0x5102

    /** The intent the host was opened with; kept for the caller that set it. */
    var targetIntent: Intent? = null
        private set

    fun setTargetIntent(intent: Intent?) {
        targetIntent = intent
    }

    val isFullyGranted: Boolean
        get() = hasOverlay() && UsageStatsHelper.hasUsageAccessSafe(activity)

    @JvmName("checkFullyGranted")
    fun isFullyGranted(): Boolean = isFullyGranted

    /** True when both permissions are there; otherwise opens the settings page of a missing one. */
    fun checkPermission(): Boolean {
        if (isFullyGranted) return true
        checkPermissionAndPrompt()
        return false
    }

    /** Opens the settings page of the first missing permission, overlay first. */
    fun checkPermissionAndPrompt() {
        if (!hasOverlay()) {
            open(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)),
                overlayRequestCode
            )
        } else if (!UsageStatsHelper.hasUsageAccessSafe(activity)) {
            open(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageStatsRequestCode)
        }
    }

    /** Back from the overlay page with it granted: asks for usage access next if still missing. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == overlayRequestCode && hasOverlay() && !UsageStatsHelper.hasUsageAccessSafe(activity)) {
            checkPermissionAndPrompt()
        }
    }

    /** Starts the usage session of [packageName]; the service shows its window when [show] is set. */
    fun startFloatWindowService(
        show: Boolean, packageName: String?, userId: Long?, username: String?, headUrl: String?,
        xworldGameUrl: String?, mainTaskId: Long?, taskId: Long?, productId: Long?, gid: String?,
        clickId: String?
    ) {
        if (packageName.isNullOrEmpty()) return
        val data = StartData(
            show, packageName, username, headUrl, xworldGameUrl, userId, mainTaskId, taskId, productId, gid, clickId
        )
        val intent = Intent(activity, FloatWindowService::class.java).putExtra("start_data", data)
        ContextCompat.startForegroundService(activity, intent)
    }

    /**
     * Starts the screen-capture session of an arena game ([clickId] = arena id) with the user's
     * screen-capture grant ([resultCode], [resultData]) in [CaptureService].
     */
    fun startCapture(
        packageName: String?, userId: Long, userSecretKey: String?, clickId: Long, userInput: String?,
        resultCode: Int?, resultData: Intent?
    ) {
        if (packageName.isNullOrEmpty() || resultCode == null || resultData == null) return
        val data = StartCaptureData(packageName, userId, userSecretKey, clickId, userInput, resultCode, resultData)
        val intent = Intent(activity, CaptureService::class.java).putExtra("start_capture_data", data)
        ContextCompat.startForegroundService(activity, intent)
    }

    private fun hasOverlay(): Boolean = Settings.canDrawOverlays(activity)

    private fun open(intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
