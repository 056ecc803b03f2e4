/*
 * Click handler that starts CreatePostActivity with the intent built for the "graphic" case when
 * fragment.ensureLoggedIn() returns false, and then dismisses the dialog in every case.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import pro.xworld.app.ui.postcreate.CreatePostActivity

class CreateGraphicClickListener(
        private val dialog:Dialog,
        private val fragment: MainFragment
    ):View.OnClickListener{
        override fun onClick(v: View?) {
            if(!fragment.ensureLoggedIn()){
                // With type fixed at "graphic", the first branch runs and buildIntent receives 2,
                // while the "video" branch would pass 1.
                val type = "graphic"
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
            // Dismissal sits outside the login check, so the dialog closes whether or not the
            // activity was started.
            dialog.dismiss()
        }
    }
