/*
 * When the animation ends, this cancels the animator, drops its listeners, hides the TextView and
 * removes it from the fragment's clScroll container.
 */
package pro.xworld.app.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView

/**
 * 文件: ViewFadeOutListener.kt
 * 描述: 动画结束监听器
 *
 * 主要功能:
 * - 动画结束后清理视图和动画资源
 */
class ViewFadeOutListener(
    private val animator: ObjectAnimator,
    private val view: TextView,
    private val fragment: MainFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.cancel()
        // This also removes this listener, so the cleanup will not run again for this animator.
        animator.removeAllListeners()
        view.visibility = View.GONE
        view.clearAnimation()
        fragment.binding.clScroll.removeView(view)
    }
}
