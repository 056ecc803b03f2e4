/*
 * When the guide overlay hides, this hides the fragment's guide, shows the "guide_" panel and then
 * shows the guide again. The other two events do nothing.
 */
package pro.xworld.app.ui.main

import android.graphics.RectF
import app.popup.OverlayCallback

/**
 * 文件: GuideStepCallback.kt
 * 描述: 导航步骤回调接口实现
 *
 * 主要功能:
 * - 处理导航步骤的显示和隐藏事件
 * - 管理导航对话框和面板的显示状态
 */
class GuideStepCallback(
    private val fragment: MainFragment
) : OverlayCallback {
    override fun onHide() {
        // With ?. each guide call is skipped while fragment.guide is null.
        fragment.guide?.hide()
        fragment.callShowPanel("guide_")
        fragment.guide?.show(fragment.activity)
    }

    override fun onShow() {
        // 空实现
    }

    override fun onBoundsChanged(rectF: RectF) {
        // 空实现
    }
}
