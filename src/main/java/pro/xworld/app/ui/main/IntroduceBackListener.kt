/*
 * Handles back on the BTC introduction dialog according to the animator's state. In state 1 it
 * returns to the first introduction, in state 2 it goes from wallet creation back to the second
 * introduction, and in any other state it does nothing. Each step reports analytics first, in the
 * new or old form.
 */
package pro.xworld.app.ui.main

import android.view.View
import ui.binding.DialogUsageIntroduceBinding
import pro.xworld.app.notify.SAUtils

class IntroduceBackListener(
    private val presenter: BtcIntroAnimator,
    private val binding: DialogUsageIntroduceBinding
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (presenter.state == 1) {
            if (presenter.isNewStyle)
                SAUtils.reportEvent("item_click", "new_btc_introduce2", button = "back")
            else SAUtils.reportClick("new_home", "btc_dialog", "back_introduce2")
            presenter.showIntroduceOne(binding)
        }

        if (presenter.state == 2) {

            if (presenter.isNewStyle)
                SAUtils.reportEvent("item_click", "new_btc_create_wallet", button = "back")
            else SAUtils.reportClick("new_home", "btc_dialog", "back_create_wallet")
            presenter.returnToIntroduceTwo(binding)
        }
    }
}
