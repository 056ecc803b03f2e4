/*
 * On click, opens the "petV2/guide" web page through ClickWebPageHandler and then closes the
 * dialog passed in.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import pro.xworld.app.utils.ClickWebPageHandler

/**
 * 文件: PetGuideButtonListener.kt
 * 描述: 宠物功能指南按钮监听器
 *
 * 主要功能:
 * - 处理宠物功能指南按钮的点击
 * - 跳转到宠物功能指南页面
 */
class PetGuideButtonListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The path is relative, and the fragment's activity goes with it even when that activity
        // is null.
        ClickWebPageHandler.openPage(fragment.activity, "petV2/guide")
        dialog.dismiss()
    }
}
