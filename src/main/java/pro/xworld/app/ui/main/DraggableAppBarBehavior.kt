/*
 * Allows dragging the AppBarLayout in every case, because canDrag returns true unconditionally.
 */
package pro.xworld.app.ui.main

import com.google.android.material.appbar.AppBarLayout

class DraggableAppBarBehavior : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
}
