/*
 * Click handler that stores true under show_multi_login_pop in the H5 store, rechecks multiple
 * users through the view model, then dismisses the dialog.
 */
package pro.xworld.app.ui.login

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import pro.xworld.app.net.bean.OddLoginResult
import pro.xworld.app.utils.StorageProvider

internal class MultiLoginPopListener(
    private val dialog: Dialog,
    private val activity: LoginActivity,
    private val extra: String,
    private val resource: Resource<*>,
    private val account: String,
) : OnClickListener {
    override fun onClick(v: View) {
        StorageProvider.getH5Store().putBoolean("show_multi_login_pop", true)
        // Passes the source extra plus the resource's data, code and message; data must be an
        // OddLoginResult or null, or the cast throws.
        activity.viewModel.onCheckMultiUsers(
            extra,
            resource.data as OddLoginResult?,
            resource.code,
            resource.message,
        )
        dialog.dismiss()
    }
}
