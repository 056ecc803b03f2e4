package pro.xworld.app.ui.main

import com.google.android.material.appbar.AppBarLayout

/**
 * 文件: NonDraggableAppBarBehavior.kt
 * 描述: AppBarLayout.Behavior的拖拽回调
 *
 * 主要功能:
 * - 始终返回true, 允许拖拽AppBar
 */
class NonDraggableAppBarBehavior : AppBarLayout.Behavior.DragCallback() {
    /**
     * Always true, so the app bar can be dragged whatever the scroll state.
     */
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return true
    }
}
