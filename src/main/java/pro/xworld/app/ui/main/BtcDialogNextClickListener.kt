/*
 * Moves the BTC introduction dialog on by one step for each click, based on introAnimator.state.
 * State 0 shows the second page. State 1 moves to the wallet creation step when iShowedBtcGuide is
 * true, and otherwise closes the dialog. State 2 opens the wallet creation web page and then
 * closes the dialog. Each branch first reports the click: it uses reportItemClick when isNewStyle
 * is set and reportClick otherwise.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import ui.binding.DialogUsageIntroduceBinding
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler

/**
 * 文件: BtcDialogNextClickListener.kt
 * 描述: BTC对话框下一步点击监听器
 *
 * 主要功能:
 * - 处理BTC介绍对话框中的下一步按钮点击
 * - 根据不同状态切换到不同的引导步骤
 * - 记录用户的操作数据
 */
class BtcDialogNextClickListener(
    private val introAnimator: BtcIntroAnimator,
    private val binding: DialogUsageIntroduceBinding,
    private val iShowedBtcGuide: Boolean,
    private val dialog: Dialog,
    private val fragment: MainFragment?
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (introAnimator.state == 0) {
            if (introAnimator.isNewStyle) {
                SAUtils.reportItemClick("item_click", "new_btc_introduce1", button = "next")
            } else {
                SAUtils.reportClick("new_home", "btc_dialog", "next_introduce1")
            }

            introAnimator.showIntroduceTwo(binding, iShowedBtcGuide)
        }

        // These are separate if blocks, not else-if, so this test reads the state as the block
        // above left it. If a step call sets the next state, that next block also runs in the same
        // click.
        if (introAnimator.state == 1) {
            if (iShowedBtcGuide) {
                if (introAnimator.isNewStyle) {
                    SAUtils.reportItemClick("item_click", "new_btc_introduce2", button = "next")
                } else {
                    SAUtils.reportClick("new_home", "btc_dialog", "next_introduce2")
                }

                introAnimator.showCreateWalletStep(binding, true)
            } else {
                if (introAnimator.isNewStyle) {
                    SAUtils.reportItemClick("item_click", "new_btc_introduce2", button = "sure")
                } else {
                    SAUtils.reportClick("new_home", "btc_dialog", "sure_introduce")
                }

                dialog.dismiss()
            }
        }

        if (introAnimator.state == 2) {
            if (introAnimator.isNewStyle) {
                SAUtils.reportItemClick("item_click", "new_btc_create_wallet", button = "sure")
            } else {
                SAUtils.reportClick("new_home", "btc_dialog", "sure_create_wallet")
            }

            // fragment is nullable here, so openPage receives a null activity when there is no
            // fragment.
            ClickWebPageHandler.openPage(fragment?.activity, "wallet/create")
            dialog.dismiss()
        }
    }
}
