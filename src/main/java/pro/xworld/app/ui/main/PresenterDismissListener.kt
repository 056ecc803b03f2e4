/*
 * When the dialog is dismissed, stops the animator's animations so that none outlive the dialog.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

class PresenterDismissListener(
    private val presenter: BtcIntroAnimator
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        presenter.cancelAnimations()
    }
}
