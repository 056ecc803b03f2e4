/*
 * On click, clears btcDialogShown, asks the fragment's strategyView to slide in with a 300 ms
 * delay, and closes the dialog.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

/**
 * 文件: RecommendRefreshClickListener.kt
 * 描述: 推荐视图对话框点击监听器
 *
 * 主要功能:
 * - 重置弹窗状态标记
 * - 延迟300毫秒触发推荐视图动画
 * - 关闭对话框
 */
class RecommendRefreshClickListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.btcDialogShown = false
        val strategyView = fragment.strategyView
        // If strategyView is null, nothing slides in, but the dialog still closes.
        strategyView?.slideInAfter(300)
        dialog.dismiss()
    }
}
