/*
 * AppBarLayout drag callback; canDrag returns true, so dragging is always allowed.
 */
package pro.xworld.app.ui.main

import com.google.android.material.appbar.AppBarLayout

internal class NonDraggableAppBarBehavior : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return true
    }
}
