/*
 * Runs a short fade-and-grow entrance animation on a view and keeps the animator so that
 * cancelAnimation can stop it later. AnimatorCancelListener calls cancelAnimation when a dialog is
 * cancelled. AnimateRunnable calls animateIn.
 */
package pro.xworld.app.ui.main

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class DialogAnimator(
    val activity: Activity
) {
    /**
     * Holds the last started animator. It is null before any animateIn and after cancelAnimation.
     */
    private var animator: ObjectAnimator? = null

    fun animateIn(view: View, anchorAtBottom: Boolean) {
        val alphaStart = 0f
        val alphaEnd = 1f
        val collapse =
            PropertyValuesHolder.ofFloat("alpha", alphaStart, alphaEnd)
        val expand = PropertyValuesHolder.ofFloat(
            "scaleY", 0f, 1f
        )
        // True pivots at the bottom-right corner and false at the top-left, so the height grows
        // upward from the bottom or downward from the top.
        view.pivotX = if (anchorAtBottom) view.width.toFloat() else 0f
        view.pivotY = if (anchorAtBottom) view.height.toFloat() else 0f

        animator = ObjectAnimator.ofPropertyValuesHolder(view, collapse, expand).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 120
            start()
        }
    }

    /**
     * A second call, or one made before animateIn, finds null and only resets the field.
     */
    fun cancelAnimation() {
        animator?.run {
            cancel()
            removeAllListeners()
        }
        animator = null
    }
}
