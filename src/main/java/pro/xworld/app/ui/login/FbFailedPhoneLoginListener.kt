/*
 * Click handler that starts phone login, passing its source tag and extra, then dismisses the
 * dialog.
 */
package pro.xworld.app.ui.login

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener

internal class FbFailedPhoneLoginListener(
    private val dialog: Dialog,
    private val activity: LoginActivity,
    private val extra: String,
) : OnClickListener {
    override fun onClick(v: View) {
        activity.startPhoneLogin("fb_failed_phone_login", extra)
        dialog.dismiss()
    }
}
