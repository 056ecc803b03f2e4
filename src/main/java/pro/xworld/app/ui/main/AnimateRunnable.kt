/*
 * Animates the layout in through DialogAnimator when run, reading the shared flag's value at that
 * moment, not at construction.
 */
package pro.xworld.app.ui.main

import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class AnimateRunnable(
    private val animatorHolder: DialogAnimator,
    private val layout: LinearLayout,
    private val visible: Ref.BooleanRef
) : Runnable {

    override fun run() {
        animatorHolder.animateIn(layout, visible.element)
    }
}
