/*
 * Close handler for the thrice-login dialog: reports the click, logs a failed login when a source
 * is known, then dismisses.
 */
package pro.xworld.app.ui.login

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import pro.xworld.app.notify.SAUtils

internal class ThriceLoginCloseListener(
    private val dialog: Dialog,
    private val activity: LoginActivity,
    private val resource: Resource<*>,
    private val extra: String?,
) : OnClickListener {
    override fun onClick(v: View) {
        SAUtils.reportClick("thrice_login_dialog", "thrice_login", "close")
        // With a null extra no failure event is logged; a null code gives the message
        // msg:-cancel_three_user_accounts.
        extra?.let {
            activity.trackLoginEvent(
                "failed",
                it,
                "msg:${resource.code ?: ""}-cancel_three_user_accounts",
            )
        }
        dialog.dismiss()
    }
}
