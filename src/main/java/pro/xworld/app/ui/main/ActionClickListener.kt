/*
 * Forwards any click, whatever view fired it, to the owner's showIntroduce1 with the binding
 * captured at construction.
 */
package pro.xworld.app.ui.main

import android.view.View
import ui.binding.BuildIntroduceDialogBinding

class ActionClickListener(private val owner: IntroduceAnimator, private val item: BuildIntroduceDialogBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.showIntroduce1(item)
    }
}
