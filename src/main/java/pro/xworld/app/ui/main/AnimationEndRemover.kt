package pro.xworld.app.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView

// Hides the animated label and takes it out of the layout once the animation ends.
class AnimationEndRemover(
    private val animator: ObjectAnimator,
    private val view: TextView,
    private val fragment: MainFragment
) : AnimatorListenerAdapter() {
    /**
     * Stops the animator and drops its listeners before detaching the view, so nothing touches the
     * label after it leaves the layout.
     */
    override fun onAnimationEnd(animation: Animator) {
        animator.cancel()
        animator.removeAllListeners()
        view.visibility = View.GONE
        view.clearAnimation()
        // The label is removed from scrollLayout for good, so a later animation needs a new view.
        fragment.binding.clScroll.removeView(view)
    }
}
