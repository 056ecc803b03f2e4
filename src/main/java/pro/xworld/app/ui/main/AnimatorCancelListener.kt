/*
 * Stops and clears DialogAnimator's running animation when the dialog is cancelled.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

class AnimatorCancelListener(
    private val animatorHolder: DialogAnimator
) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface) {
        animatorHolder.cancelAnimation()
    }
}
