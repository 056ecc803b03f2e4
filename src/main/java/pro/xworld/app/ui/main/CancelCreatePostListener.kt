/*
 * Runs when a dialog is cancelled: it stops the entry animation and then, unless
 * fragment.ensureLoggedIn() returns true, calls fragment.rotateToClosed().
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface
import pro.xworld.app.ui.postcreate.CreatePostActivity

class CancelCreatePostListener(
    private val animationHelper: EnterAnimationHelper,
    private val fragment: MainFragment
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        // 取消播放动画
        animationHelper.cancelAnimation()

        // A true result from ensureLoggedIn() ends the handler here, after the animation has
        // already been cancelled.
        if(fragment.ensureLoggedIn()){
            return
        }
        // type is fixed at "dismiss", so neither intent branch matches and the else branch runs.
        val type = "dismiss"
        if(type == "graphic") {
            fragment.requireContext().run {
                fragment.startActivity(
                    CreatePostActivity.buildIntent(
                        this,
                        2
                    )
                )
            }
        }else if(type =="video") {
            fragment.requireContext().run {
                fragment.startActivity(
                    CreatePostActivity.buildIntent(
                        this,
                        1))
            }
        }else{
            // 弹窗取消
            fragment.rotateToClosed()
        }
    }
}
