/*
 * Runnable posted to the menu content that starts its enter animation after layout.
 */
package pro.xworld.app.ui.main

import android.widget.LinearLayout

class ShowLayoutRunnable(
    private val helper: EnterAnimationHelper,
    private val layout: LinearLayout
) : Runnable {

    override fun run() {
        helper.animateIn(layout)
    }
}
