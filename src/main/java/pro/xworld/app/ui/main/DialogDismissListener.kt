/*
 * Forwards a dialog's dismissal to its owning animator, cancelling that animation whenever the
 * dialog closes.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

class DialogDismissListener(private val owner: DialogAnimator) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        owner.cancelAnimation()
    }
}
