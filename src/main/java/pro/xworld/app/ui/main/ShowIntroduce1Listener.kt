/*
 * On click, slides the learn-more panel in through showLearnMore, which ignores clicks made during
 * a running slide.
 */
package pro.xworld.app.ui.main

import android.view.View
import ui.binding.BuildIntroduceDialogBinding

class ShowIntroduce1Listener(
    private val presenter: IntroduceAnimator,
    private val binding: BuildIntroduceDialogBinding
) : View.OnClickListener {

    override fun onClick(v: View?) {
        presenter.showLearnMore(binding)
    }

}
