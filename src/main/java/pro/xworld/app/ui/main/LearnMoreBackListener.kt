/*
 * Back on the learn-more panel: reports the click in the style the animator selects, then asks the
 * animator to hide the panel.
 */
package pro.xworld.app.ui.main

import android.view.View
import ui.binding.DialogUsageIntroduceBinding
import pro.xworld.app.notify.SAUtils

class LearnMoreBackListener(
    private val presenter: BtcIntroAnimator,
    private val binding: DialogUsageIntroduceBinding
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (presenter.isNewStyle)
            SAUtils.reportEvent("item_click", "new_btc_learn_more", button = "back")
        else SAUtils.reportClick("new_home", "btc_dialog", "back_learn_more")
        presenter.hideLearnMore(binding)
    }
}
