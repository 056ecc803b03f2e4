/*
 * Cancel button listener for the update dialog that reports the cancel click and closes the
 * dialog.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import pro.xworld.app.notify.SAUtils

class UpdateDialogCancelListener(
    private val isForceUpdate: Boolean,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        // For a forced update the click is ignored, so the dialog stays open and nothing is
        // reported.
        if (isForceUpdate) {
            return
        }
        SAUtils.reportClick("update_app_dialog", "update_app", "cancel")
        dialog.dismiss()
    }

}
