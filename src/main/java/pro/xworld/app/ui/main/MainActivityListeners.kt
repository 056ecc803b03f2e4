package pro.xworld.app.ui.main

import android.app.Activity
import android.app.Dialog
import android.view.View
import pro.xworld.app.net.bean.AppUpdate
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.UrlUtils

/**
 * Confirm handler for the notification prompt: marks a pending permission on the main activity,
 * reports the click, then closes the dialog if the holder still has one.
 */
class NotificationSureListener(
    private val holder: DialogHolder,
    private val mainActivity: MainActivity,
    private val activity: Activity
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        mainActivity.markPendingPermission(activity)

        SAUtils.reportClick("notification_dialog", "notification", "sure")

        if (null != holder.dialog) {
            holder.dialog!!.dismiss()
        }
    }
}

/**
 * Cancel handler for the same prompt; it calls notifyDrawerStateChanged(true) instead of marking a
 * permission.
 */
class NotificationCancelListener(
    private val holder: DialogHolder,
    private val mainActivity: MainActivity,
    private val activity: Activity
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        mainActivity.notifyListeners(true)

        SAUtils.reportClick("notification_dialog", "notification", "cancel")

        if (null != holder.dialog) {
            holder.dialog!!.dismiss()
        }
    }
}

/**
 * A forced update never dismisses the dialog, so the user can only leave through the link.
 */
class UpdateLinkClickListener(
    private val force: Boolean,
    private val dialog: Dialog,
    private val activity: MainActivity,
    private val response: BaseResponse<AppUpdate>
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        SAUtils.reportClick("update_app_dialog", "update_app", "sure")

        val data = response.data
        // A missing payload passes a null link to openLink; the click is still reported and the
        // dismiss rule still applies.
        val link = data?.link
        UrlUtils.openLink(activity, link)

        if (!force) {
            dialog.dismiss()
        }
    }
}
