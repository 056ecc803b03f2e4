/*
 * Confirm handler for the thrice-login dialog: reports the click, starts login with the result's
 * last login type, then dismisses.
 */
package pro.xworld.app.ui.login

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import pro.xworld.app.net.bean.OddLoginResult
import pro.xworld.app.notify.SAUtils

internal class ThriceLoginSureListener(
    private val dialog: Dialog,
    private val activity: LoginActivity,
    private val resource: Resource<*>,
    private val extra: String?,
) : OnClickListener {
    override fun onClick(v: View) {
        SAUtils.reportClick("thrice_login_dialog", "thrice_login", "sure")
        // Null data passes a null type to startLoginByType; data of another type throws on the
        // cast.
        activity.startLoginByType((resource.data as OddLoginResult?)?.lastLoginType)
        dialog.dismiss()
    }
}
