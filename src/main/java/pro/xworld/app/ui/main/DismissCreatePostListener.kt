/*
 * Runs when a dialog is dismissed: it stops the entry animation through animationHelper and then,
 * unless fragment.ensureLoggedIn() returns true, calls fragment.rotateToClosed().
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface
import pro.xworld.app.ui.postcreate.CreatePostActivity

class DismissCreatePostListener(
        private val animationHelper: EnterAnimationHelper,
        private val fragment:MainFragment
    ):DialogInterface.OnDismissListener{
        override fun onDismiss(di: DialogInterface?) {
            // 取消播放动画
            animationHelper.cancelAnimation()

            if(fragment.ensureLoggedIn()){
                return
            }

            // type is fixed at "dismiss", which matches neither intent branch, so only
            // rotateToClosed() runs.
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
