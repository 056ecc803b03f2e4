/*
 * Closes the dialog it was built with whenever the view it is set on is clicked.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

/**
 * 文件: DialogDismissClickListener.kt
 * 描述: 对话框关闭点击监听器
 *
 * 主要功能:
 * - 处理对话框的关闭操作
 */
class DialogDismissClickListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    /**
     * The clicked view is not looked at.
     */
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
