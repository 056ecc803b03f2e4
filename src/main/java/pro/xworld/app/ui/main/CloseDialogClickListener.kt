/*
 * Dismisses the given dialog on click, after recording a close event whose tracking call depends
 * on the owner's newStyle flag.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import pro.xworld.app.notify.SAUtils

class CloseDialogClickListener(
    private val owner: IntroduceAnimator,
    private val dialog: Dialog
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (owner.newStyle) {
            SAUtils.trackEvent("item_click", "new_btc_introduce", action = "close")
        } else {
            SAUtils.reportClick("new_home", "btc_dialog", "close_introduce")
        }
        dialog.dismiss()
    }

}
