/*
 * Drives the BTC intro dialog's button by animator.state: 0 shows the second intro, 1 goes on to
 * the create-wallet step when showNext is true and otherwise closes the dialog, and 2 opens the
 * "wallet/create" page through ClickWebPageHandler and then closes. New-style dialogs report
 * through reportItemClick with a button argument, and others report through reportClick.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import ui.binding.DialogUsageIntroduceBinding
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler

class BtcDialogWalletClickListener(
    private val animator: BtcIntroAnimator,
    private val binding: DialogUsageIntroduceBinding,
    private val showNext: Boolean,
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Each check reads animator.state again, so when a step changes the state, the next block
        // acts on the new value.
        if (animator.state == 0) {
            if (animator.isNewStyle) {
                SAUtils.reportItemClick("item_click", "new_btc_introduce1", button = "next")
            } else {
                SAUtils.reportClick("new_home", "btc_dialog", "next_introduce1")
            }
            // 点击下一步
            animator.showIntroduceTwo(binding, showNext)
        }

        if (animator.state == 1) {
            if (showNext) {
                if (animator.isNewStyle) {
                    SAUtils.reportItemClick("item_click", "new_btc_introduce2", button = "next")
                } else {
                    SAUtils.reportClick("new_home", "btc_dialog", "next_introduce2")
                }
                animator.showCreateWalletStep(binding, true)
            } else {
                if (animator.isNewStyle) {
                    SAUtils.reportItemClick("item_click", "new_btc_introduce2", button = "sure")
                } else {
                    SAUtils.reportClick("new_home", "btc_dialog", "sure_introduce")
                }
                dialog.dismiss()
            }
        }

        if (animator.state == 2) {
            if (animator.isNewStyle) {
                SAUtils.reportItemClick("item_click", "new_btc_create_wallet", button = "sure")
            } else {
                SAUtils.reportClick("new_home", "btc_dialog", "sure_create_wallet")
            }
            // The page is opened while the dialog is still showing, and dismiss follows it.
            ClickWebPageHandler.openPage(fragment.activity, "wallet/create")
            dialog.dismiss()
        }
    }
}
