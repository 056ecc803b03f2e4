/*
 * Clears the intro animations and marks the fragment's dialog as not shown whenever a dialog is
 * dismissed.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

class DialogDismissListener(
    private val animator: IntroduceAnimator,
    private val fragment: MainFragment
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        animator.cancelAnimations()
        fragment.btcDialogShown = false
    }
}
