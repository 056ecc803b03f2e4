/*
 * Closes the introduction dialog on click, first reporting the close as a new-style event or an
 * old-style click according to isNewStyle.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import pro.xworld.app.notify.SAUtils

class CloseIntroduceListener(
    private val presenter: BtcIntroAnimator,
    private val dialog: Dialog
): View.OnClickListener {

    override fun onClick(v: View?) {
        if (presenter.isNewStyle)
            SAUtils.reportEvent("item_click", "new_btc_introduce", button = "close")
        else SAUtils.reportClick("new_home", "btc_dialog", "close_introduce")

        dialog.dismiss()
    }
}
