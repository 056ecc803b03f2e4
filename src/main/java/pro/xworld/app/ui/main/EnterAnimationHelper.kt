package pro.xworld.app.ui.main

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Plays a short fade-and-grow enter animation and keeps the last animator so it can be cancelled.
 */
class EnterAnimationHelper(val activity: Activity) {
    private var animator: ObjectAnimator? = null

    fun animateIn(view: View) {
        val outTransform = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val outTransformY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)

        // The pivot is the bottom-right corner, so scaleY grows from the bottom edge. Width and
        // height are zero before layout, which moves the pivot to the top-left.
        view.pivotX = view.width.toFloat()
        view.pivotY = view.height.toFloat()

        val outAnimator =
            ObjectAnimator.ofPropertyValuesHolder(view, outTransform, outTransformY)
        outAnimator.interpolator = AccelerateDecelerateInterpolator()
        // The animation lasts 120 ms.
        outAnimator.duration = 120

        outAnimator.start()

        // Only the latest animator is kept; calling this again leaves the earlier one running but
        // no longer reachable for cancelAnimation.
        animator = outAnimator
    }

    /**
     * Stops the animation and drops its listeners so no end callback fires after teardown. Safe to
     * call when nothing has started.
     */
    fun cancelAnimation() {
        animator?.apply {
            cancel()
            removeAllListeners()
        }

        animator = null
    }

}
