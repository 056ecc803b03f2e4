/*
 * Runs slide and fade animations on views from BuildIntroduceDialogBinding. showLearnMore slides
 * container2 from offsetX to 0 while fading it in, hideLearnMore slides it back and sets it GONE
 * at the end, and showIntroduce1 slides tipLayout in from -offsetX while backImage1 fades out.
 * Each show or hide call returns early while its own animation runs, then reports through SAUtils
 * with names picked by newStyle. offsetX must be set before these calls, because at 0 nothing
 * moves. cancelAnimations stops and drops every animation held here.
 */
package pro.xworld.app.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.view.View
import ui.binding.BuildIntroduceDialogBinding
import pro.xworld.app.notify.SAUtils

class IntroduceAnimator(
    val activity: Activity,
    val newStyle: Boolean = false
) {
    /**
     * Set back to 0 when the introduce1 animation ends.
     */
    var step = 0

    /**
     * Kept so a repeat showIntroduce1 call is ignored while it runs, and so cancelAnimations can
     * stop it.
     */
    private var introduce1Set: AnimatorSet? = null
    private var introduce2Set: AnimatorSet? = null
    /**
     * Shared by showLearnMore and hideLearnMore, so a slide in either direction blocks the other
     * until it ends.
     */
    private var translateAnimator: ObjectAnimator? = null

    /**
     * Slide distance in pixels: container2 rests at offsetX when hidden and at 0 when shown, and
     * tipLayout starts from -offsetX.
     */
    var offsetX = 0f

    fun showLearnMore(binding: BuildIntroduceDialogBinding) {
        if (translateAnimator?.isRunning == true) {
            return
        }

        // Example: with offsetX = 300, container2 moves from 300 to 0 over 200 ms.
        val translationXValues = PropertyValuesHolder.ofFloat(
            "translationX",
            offsetX,
            0.toFloat()
        )

        // Fades from half opacity to full, the reverse of the fade in hideLearnMore.
        val tipToDarkValues = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f)

        translateAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.container2,
            translationXValues,
            tipToDarkValues
        )
        translateAnimator?.apply {
            duration = 200
            start()
        }

        // Needed because hideLearnMore's end listener leaves container2 GONE.
        binding.container2.visibility = View.VISIBLE

        if (newStyle)
            SAUtils.reportEvent("page_view", "new_btc_learn_more")
        else SAUtils.reportModuleItemView("new_home", "btc_dialog", "learn_more")
    }

    /**
     * Sets container2 GONE once the slide-out ends, so the panel parked at offsetX is no longer
     * shown.
     */
    class HideOnEndListener(
        private val binding: BuildIntroduceDialogBinding
    ) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            binding.container2.visibility = View.GONE
        }
    }

    fun showIntroduce1(binding: BuildIntroduceDialogBinding) {
        if (introduce1Set?.isRunning == true) {
            return
        }

        // Starts on the side opposite to container2's offset.
        val tipLayoutTranslationX =
            ObjectAnimator.ofFloat(binding.tipLayout, "translationX", -offsetX, 0f)

        val backImageToLightAnimator =
            ObjectAnimator.ofFloat(binding.backImage1, "alpha", 1f, 0f)

        introduce1Set = AnimatorSet()
        introduce1Set?.apply {
            duration = 200
            playTogether(tipLayoutTranslationX, backImageToLightAnimator)
            start()
        }
        binding.tipLayout.visibility = View.VISIBLE

        // Added after start; the set ends on a later frame, so this listener still runs.
        introduce1Set?.apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    step = 0

                    binding.backImage1.visibility = View.GONE
                }
            })
        }

        if (newStyle)
            SAUtils.reportEvent("page_view", "new_btc_introduce1")
        else SAUtils.reportModuleItemView("new_home", "btc_dialog", "introduce1")
    }

    /**
     * Returns early on the same shared check as showLearnMore.
     */
    fun hideLearnMore(binding: BuildIntroduceDialogBinding) {
        if (translateAnimator?.isRunning == true) {
            return
        }

        val translationXValues = PropertyValuesHolder.ofFloat(
            "translationX",
            0.toFloat(),
            offsetX
        )

        val toDarkValues = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f)

        translateAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.container2,
            translationXValues,
            toDarkValues
        )
        translateAnimator?.apply {
            duration = 200
            start()
            // Added after start, yet still called when the slide ends.
            addListener(HideOnEndListener(binding))
        }

        if (newStyle)
            SAUtils.reportEvent("page_view", "new_btc_introduce2")
        else SAUtils.reportModuleItemView("new_home", "btc_dialog", "introduce2")
    }

    /**
     * Clears the fields so a later show call is not blocked by isRunning. cancel on a started
     * animation still calls its end listeners before removeAllListeners drops them.
     */
    fun cancelAnimations() {
        introduce1Set?.apply {
            cancel()
            removeAllListeners()
        }
        introduce1Set = null

        introduce2Set?.apply {
            cancel()
            removeAllListeners()
        }
        introduce2Set = null

        translateAnimator?.apply {
            cancel()
            removeAllListeners()
        }
        translateAnimator = null
    }

}
