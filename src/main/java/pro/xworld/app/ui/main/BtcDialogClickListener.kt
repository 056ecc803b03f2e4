/*
 * Handles clicks in a multi-step BTC introduction dialog by reading the animator's state. Step 0
 * moves to the second introduction. Step 1 either moves to a wallet-creation step or closes the
 * dialog. Step 2 opens the wallet-creation page and closes the dialog. Each branch first reports
 * an analytics click, either as a new-style item_click event with an extra or as an older
 * three-part new_home event, as chosen by the animator's isNewStyle flag.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

import ui.binding.DialogUsageIntroduceBinding

import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler

// Moves the BTC introduction dialog on by one step per click and reports each step.
class BtcDialogClickListener(
    private val introduceAnimator: BtcIntroAnimator,
    private val binding: DialogUsageIntroduceBinding,
    private val hasNextStep: Boolean,
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // These state checks are separate ifs, not else-ifs, so each one reads state again after
        // the call made by the block before it.
        if (introduceAnimator.state == 0) {
            if (introduceAnimator.isNewStyle) {
                SAUtils.reportClickWithExtra(
                    "item_click",
                    "new_btc_introduce1",
                    extra = "next"
                )
            } else {
                SAUtils.reportClick(
                    "new_home",
                    "btc_dialog",
                    "next_introduce1"
                )
            }
            introduceAnimator.showIntroduceTwo(binding, hasNextStep)
        }
        if (introduceAnimator.state == 1) {
            // hasNextStep decides whether the second introduction leads on to the wallet step or
            // ends the dialog with a confirm.
            if (hasNextStep) {
                if (introduceAnimator.isNewStyle) {
                    SAUtils.reportClickWithExtra(
                        "item_click",
                        "new_btc_introduce2",
                        extra = "next"
                    )
                } else {
                    SAUtils.reportClick(
                        "new_home",
                        "btc_dialog",
                        "next_introduce2"
                    )
                }
                introduceAnimator.showCreateWalletStep(binding, true)
            } else {
                if (introduceAnimator.isNewStyle) {
                    SAUtils.reportClickWithExtra(
                        "item_click",
                        "new_btc_introduce2",
                        extra = "sure"
                    )
                } else {
                    SAUtils.reportClick(
                        "new_home",
                        "btc_dialog",
                        "sure_introduce"
                    )
                }
                // With no further step, this confirm is the last action, so the dialog closes
                // here.
                dialog.dismiss()
            }
        }
        if (introduceAnimator.state == 2) {
            if (introduceAnimator.isNewStyle) {
                SAUtils.reportClickWithExtra(
                    "item_click",
                    "new_btc_create_wallet",
                    extra = "sure"
                )
            } else {
                SAUtils.reportClick(
                    "new_home",
                    "btc_dialog",
                    "sure_create_wallet"
                )
            }
            // The page opens with the fragment's activity as host, and only after that is the
            // dialog dismissed.
            ClickWebPageHandler.openPage(
                fragment.activity,
                "wallet/create"
            )
            dialog.dismiss()
        }
    }
}
