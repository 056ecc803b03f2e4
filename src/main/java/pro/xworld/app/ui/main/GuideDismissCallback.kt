package pro.xworld.app.ui.main

import app.popup.DismissListener

/**
 * 文件: GuideDismissCallback.kt
 * 描述: 导航页关闭回调接口实现
 *
 * 主要功能:
 * - 处理导航页面关闭事件
 * - 隐藏引导对话框
 */
class GuideDismissCallback(
    private val fragment: MainFragment
) : DismissListener {
    override fun onOpen() {
        // 空实现
    }

    override fun onDismiss() {
        // Opening needs no action; dismissing only hides the guide dialog and leaves it in place
        // for reuse.
        fragment.guide?.hide()
    }
}
