/*
 * Reports a back click through SAUtils, with names picked by the presenter's newStyle flag, then
 * asks the presenter to slide the learn-more panel away.
 */
package pro.xworld.app.ui.main

import android.view.View
import ui.binding.BuildIntroduceDialogBinding
import pro.xworld.app.notify.SAUtils

class BtcLearnMoreBackListener(
    private val presenter: IntroduceAnimator,
    private val binding: BuildIntroduceDialogBinding
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (presenter.newStyle)
            SAUtils.reportEvent("item_click", "new_btc_learn_more", button = "back")
        else SAUtils.reportClick("new_home", "btc_dialog", "back_learn_more")

        // The report above is sent even when hideLearnMore ignores this call because a slide is
        // still running.
        presenter.hideLearnMore(binding)
    }
}
