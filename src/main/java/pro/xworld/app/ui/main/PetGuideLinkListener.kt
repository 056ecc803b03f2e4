/*
 * Does the same as the pet guide button: opens the "petV2/guide" web page for the fragment's
 * activity, then dismisses the dialog.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import pro.xworld.app.utils.ClickWebPageHandler

/**
 * 文件: PetGuideLinkListener.kt
 * 描述: 宠物功能指南点击监听器
 *
 * 主要功能:
 * - 处理宠物功能指南的点击事件
 * - 跳转到指定H5页面
 */
class PetGuideLinkListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickWebPageHandler.openPage(fragment.activity, "petV2/guide")
        // The dialog stays up until openPage has been called.
        dialog.dismiss()
    }
}
