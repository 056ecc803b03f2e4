/*
 * Dismiss handler for the two-accounts dialog: clears all sessions, logs a failed login under
 * account, then dismisses the dialog.
 */
package pro.xworld.app.ui.login

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import pro.xworld.app.utils.AppUtils

internal class TwoAccountsDismissListener(
    private val dialog: Dialog,
    private val activity: LoginActivity,
    private val extra: String,
    private val resource: Resource<*>,
    private val account: String,
) : OnClickListener {
    override fun onClick(v: View) {
        AppUtils.clearAllSessions(activity)
        // A null code gives the message msg:-cancel_two_user_accounts.
        activity.trackLoginEvent("failed", account, "msg:${resource.code ?: ""}-cancel_two_user_accounts")
        dialog.dismiss()
    }
}
