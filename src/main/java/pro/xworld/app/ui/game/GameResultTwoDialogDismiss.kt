/*
 * Function object that dismisses its dialog, matching countDown's finish callback shape.
 */
package pro.xworld.app.ui.game

import android.app.Dialog

internal class GameResultTwoDialogDismiss(
    private val dialog: Dialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
