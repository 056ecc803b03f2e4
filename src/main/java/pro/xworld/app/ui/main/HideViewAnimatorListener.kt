/*
 * Tears down a temporary TextView when its animation ends: the animator is cancelled and unhooked,
 * and the view is hidden, cleared and removed from fragment.binding.clScroll.
 */
package pro.xworld.app.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView

internal class HideViewAnimatorListener(
    private val animator: ObjectAnimator,
    private val view: TextView,
    private val fragment: MainFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.cancel()
        animator.removeAllListeners()
        view.visibility = View.GONE
        view.clearAnimation()
        fragment.binding.clScroll.removeView(view)
    }
}
