/*
 * Click handler that logs a failed Facebook login with the fb_new_login_cancel message, then
 * dismisses its dialog.
 */
package pro.xworld.app.ui.login

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener

internal class FbLoginCancelRetryListener(
    private val dialog: Dialog,
    private val activity: LoginActivity,
    private val extra: String,
) : OnClickListener {
    override fun onClick(v: View) {
        activity.trackLoginEvent("failed", "facebook_login", "msg:fb_new_login_cancel")
        dialog.dismiss()
    }
}
