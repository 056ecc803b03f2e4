/*
 * Contact-us button handler that opens a URL, reports the click under appLogin, then dismisses the
 * dialog.
 */
package pro.xworld.app.ui.login

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.UrlUtils

internal class FbFailedContactUsListener(
    private val dialog: Dialog,
    private val activity: LoginActivity,
    private val extra: String,
) : OnClickListener {
    override fun onClick(v: View) {
        // extra is treated as the URL and handed with the activity to UrlUtils.openUrl.
        UrlUtils.openUrl(activity, extra)
        SAUtils.reportClick("appLogin", "", "fb_failed_contact_us")
        dialog.dismiss()
    }
}
