/*
 * Drives the BTC intro dialog's main button from animator.state: 0 moves to the second intro, 1
 * moves to the create-wallet step or closes the dialog depending on showNext, and 2 closes it.
 * Each step first reports one analytics event, via reportItemClick with belongName when
 * animator.isNewStyle is set, else via reportClick.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import ui.binding.DialogUsageIntroduceBinding
import pro.xworld.app.notify.SAUtils

class BtcDialogNextClickListener(
        private val animator: BtcIntroAnimator,
        private val binding: DialogUsageIntroduceBinding,
        private val showNext:Boolean,
        private val dialog:Dialog
    ):View.OnClickListener {
        override fun onClick(v: View?) {
            // The three state checks are separate ifs, and each one reads animator.state again, so
            // it sees whatever state the previous step left.
            if (animator.state == 0) {
                if (animator.isNewStyle) {
                    SAUtils.reportItemClick("item_click", "new_btc_introduce1", belongName = "next")
                } else {
                    SAUtils.reportClick("new_home", "btc_dialog", "next_introduce1")
                }
                // 点击下一步
                animator.showIntroduceTwo(binding, showNext)
            }

            if (animator.state == 1) {
                // showNext comes from the constructor and is also passed to showIntroduceTwo, so
                // it decides both how step two is shown and whether this tap moves on or closes
                // the dialog.
                if (showNext) {
                    if (animator.isNewStyle) {
                        SAUtils.reportItemClick("item_click", "new_btc_introduce2", belongName = "next")
                    } else {
                        SAUtils.reportClick("new_home", "btc_dialog", "next_introduce2")
                    }

                    animator.showCreateWalletStep(binding, true)
                } else {
                    if (animator.isNewStyle) {
                        SAUtils.reportItemClick("item_click", "new_btc_introduce2", belongName = "sure")
                    } else {
                        SAUtils.reportClick("new_home", "btc_dialog", "sure_introduce")
                    }
                    dialog.dismiss()
                }
            }

            if (animator.state == 2) {
                if (animator.isNewStyle) {
                    SAUtils.reportItemClick("item_click", "new_btc_create_wallet", belongName = "sure")
                } else {
                    SAUtils.reportClick("new_home", "btc_dialog", "sure_create_wallet")
                }
                dialog.dismiss()
            }
        }
    }
