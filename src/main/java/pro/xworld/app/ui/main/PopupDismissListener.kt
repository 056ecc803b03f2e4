/*
 * When the dialog it listens to is dismissed, this stops the intro animations and clears the
 * fragment's btcDialogShown flag.
 */
package pro.xworld.app.ui.main

import android.content.DialogInterface

/**
 * 文件: PopupDismissListener.kt
 * 描述: 弹窗消失监听器
 *
 * 主要功能:
 * - 当弹窗关闭时处理相关动画
 * - 重置状态标记
 */
class PopupDismissListener(
    private val introduceAnimator: IntroduceAnimator,
    private val fragment: MainFragment
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        introduceAnimator.cancelAnimations()
        // This runs on every dismissal, so the flag is reset whichever way the dialog was closed.
        fragment.btcDialogShown = false
    }
}
