/*
 * Runs a two-page first-run guide. Page one plays an asset-backed animation. Page two slides four
 * hint images into place, then bobs them in endless loops, and the fourth image's slide hands off
 * to a rising bubble frame that starts guideView. The next buttons advance from page one to page
 * two, then store the first_guide_showed flag and route onward. The lifecycle callbacks restart or
 * cancel both animation groups, and each starter runs only while its own page layout is visible.
 * Back needs two presses within 2000 ms to exit the app.
 */
package pro.xworld.app.ui.guideui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import ui.binding.ActivityHomeGuideBinding
import com.xworld.free.welfare.game.app.io.R
import me.jessyan.autosize.internal.CustomAdapt
import pro.xworld.app.WorldApplication
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.splash.PageRouteActivity
import pro.xworld.app.utils.PreferenceUtils

class HomeGuideActivity:PageRouteActivity(),CustomAdapt  {

    private lateinit var binding: ActivityHomeGuideBinding

    /**
     * Starts at 0, so the first back press always shows the toast, since the current time minus 0
     * is far above 2000.
     */
    private var lastBackPressedTime: Long = 0

    /**
     * Design size in dp that AndroidAutoSize scales against; because adaptation is by height, 667
     * is the design height.
     */
    override fun getSizeInDp() = 667f

    /** Screen adaptation is based on height, not width. */
    override fun isBaseOnWidth() = false
    /**
     * Each set is built lazily the first time its page animates and is then reused;
     * cancelAnimations cancels the sets but keeps them, so a later start replays from the
     * beginning.
     */
    private var firstHintAnimatorSet: AnimatorSet? = null
    private var secondHintAnimatorSet: AnimatorSet? = null
    private var thirdHintAnimatorSet: AnimatorSet? = null
    private var fourthHintAnimatorSet: AnimatorSet? = null
    private var bubbleAnimatorSet: AnimatorSet? = null

    /**
     * Pixel offsets filled in by initViews. For example, a 1080 px wide screen at density 3 gives
     * a half width of 540, so firstOffsetPx = 540 - 69 = 471 and imageOffsetPx = 150.
     */
    private var baseOffsetPx = 0f
    private var firstOffsetPx = 0f
    private var secondOffsetPx = 0f
    private var thirdOffsetPx = 0f
    private var imageOffsetPx = 0f
    private var bubbleOffsetPx = 0f

    /**
     * Makes sure the page-two page_view event is reported once per activity instance, even if
     * showSecondGuide runs again.
     */
    private var pageTwoTracked = false

    /**
     * The binding must be inflated before initViews, which reads its views and starts the first
     * page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyWindowFlags()
        binding = ActivityHomeGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        /** Remove window background. */
        window.setBackgroundDrawable(null)

        initViews()

        registerBackCallback()
    }

    private fun initViews() {

        binding.nextText1.setOnClickListener {
            SAUtils.reportGuideEvent("item_click", "new_guide_1", action = "next")
            showSecondGuide()
        }
        // Persists the guide flag before routing away, so it is written even though the activity
        // finishes right after.
        binding.nextText2.setOnClickListener {
            SAUtils.reportGuideEvent("item_click", "new_guide_2", action = "next")
            PreferenceUtils.putBoolean(this, "first_guide_showed", true)
            startPageAndFinish(getIntentFromGuide())
        }

        //动画文件目录
        binding.guideAnimation.setImageAssetsFolder("images")

        // Runs before the offsets below are computed. That works because page one only uses the
        // asset animation, and the offsets are read only when the page-two animators are first
        // built.
        showFirstGuide()

        val screenHalfWidth = resources.displayMetrics.widthPixels / 2.0f
        baseOffsetPx = dpToPx(200f).toFloat()
        firstOffsetPx = screenHalfWidth - dpToPx(23f)
        secondOffsetPx = screenHalfWidth - dpToPx(43f)
        thirdOffsetPx = screenHalfWidth - dpToPx(33f)
        imageOffsetPx = dpToPx(50f).toFloat()
        bubbleOffsetPx = dpToPx(50f).toFloat()
    }

    /**
     * The main path truncates with toInt; the fallback rounds with +0.5 using the system density.
     * For example, 23 dp at density 2.75 is 63.25, which becomes 63 on both paths.
     */
    private fun dpToPx(dp: Float): Int {
        return try {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.displayMetrics
            ).toInt()
        } catch (e: Exception) {
            (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
    }

    /**
     * Shows page one and cancels any page-two animations before starting page one's animation.
     */
    private fun showFirstGuide() {
        SAUtils.reportGuideEvent("page_view", "new_guide_1")
        binding.guideLayout1.visibility = View.VISIBLE
        binding.guideLayout2.visibility = View.GONE
        binding.guideViewText1.isEnabled = true
        binding.guideViewText2.isEnabled = false
        cancelAnimations()
        startLottieAnimation()
    }

    /**
     * Visibility must switch before startHintAnimations, because that method returns early unless
     * guideLayout2 is visible.
     */
    private fun showSecondGuide() {
        if (!pageTwoTracked) {
            pageTwoTracked = true
            SAUtils.reportGuideEvent("page_view", "new_guide_2")
        }
        binding.guideLayout1.visibility = View.GONE
        binding.guideLayout2.visibility = View.VISIBLE
        binding.guideViewText1.isEnabled = false
        binding.guideViewText2.isEnabled = true
        stopLottieAnimation()
        startHintAnimations()
    }

    /**
     * Two phases on guideImageFrame. First it fades from 0 to 1 while rising by bubbleOffsetPx
     * over 1200 ms, and at the end it starts guideView. Then it loops forever between
     * -bubbleOffsetPx and 10 px higher.
     */
    private fun startBubbleAnimation() {
        if (bubbleAnimatorSet == null) {
            val alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 0.25f, 0.5f, 0.75f, 1f)
            val translateValuesHolder = PropertyValuesHolder.ofFloat(
                "translationY",
                0f,
                -bubbleOffsetPx
            )
            val arrowAnimatorSet = ObjectAnimator.ofPropertyValuesHolder(
                binding.guideImageFrame,
                alphaValuesHolder,
                translateValuesHolder
            )
            arrowAnimatorSet.interpolator = DecelerateInterpolator()
            arrowAnimatorSet.duration = 1200
            arrowAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.guideView.start()
                }
            })

            val bubbleMoveAnimatorSet = ObjectAnimator.ofFloat(
                binding.guideImageFrame, "translationY", -bubbleOffsetPx,
                (-(bubbleOffsetPx + 10))
            )
            bubbleMoveAnimatorSet.repeatCount = ValueAnimator.INFINITE
            bubbleMoveAnimatorSet.repeatMode = ValueAnimator.REVERSE
            bubbleMoveAnimatorSet.interpolator = LinearInterpolator()
            bubbleMoveAnimatorSet.duration = 1200

            bubbleAnimatorSet = AnimatorSet().apply {
                play(arrowAnimatorSet).before(bubbleMoveAnimatorSet)
            }
        }
        bubbleAnimatorSet?.start()
    }

    private fun registerBackCallback() {
        // Tied to this activity's lifecycle and enabled from the start, so every back press goes
        // to handleExitPress.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleExitPress()
                }
            }
        )
    }

    /**
     * For example, a press at 10000 ms shows the toast, and a press at 11500 ms exits because 1500
     * < 2000. The timestamp is updated after every press, so each press is measured against the
     * previous one.
     */
    private fun handleExitPress() {
        if (System.currentTimeMillis() - lastBackPressedTime < 2000) {
            WorldApplication.getInstance().exitApp()
        } else {
            Toast.makeText(this, R.string.press_back_tips, Toast.LENGTH_SHORT).show()
        }
        lastBackPressedTime = System.currentTimeMillis()
    }

    /**
     * Starts both groups; the visibility guards inside them leave only the current page animating.
     * Both starters cancel first, so this does not stack on the animations onCreate already began.
     */
    override fun onStart() {
        super.onStart()
        startLottieAnimation()
        startHintAnimations()
    }

    /**
     * Stops everything while hidden; onStart starts it again.
     */
    override fun onStop() {
        super.onStop()
        stopLottieAnimation()
        cancelAnimations()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLottieAnimation()
        cancelAnimations()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyWindowFlags()
        }
    }

    /**
     * Stops first, so playAnimation restarts from the beginning instead of continuing a running
     * play. Failures in play or cancel are swallowed.
     */
    private fun startLottieAnimation() {
        stopLottieAnimation()
        if (binding.guideLayout1.visibility != View.VISIBLE) {
            return
        }
        try {
            binding.guideAnimation.playAnimation()
        } catch (_: Exception) {
        }
    }

    private fun stopLottieAnimation() {
        try {
            binding.guideAnimation.cancelAnimation()
        } catch (_: Exception) {
        }
    }

    /**
     * Cancels before the visibility guard, so the hints stop even when this is called while page
     * one is showing. Images 1 to 3 slide horizontally (1 to the right, 2 and 3 to the left), then
     * bob by fixed pixel amounts; the values 10 and -5 are not converted from dp.
     */
    private fun startHintAnimations() {
        cancelAnimations()
        if (binding.guideLayout2.visibility != View.VISIBLE) {
            return
        }
        if (firstHintAnimatorSet == null) {
            val firstAnimatorSet = ObjectAnimator.ofFloat(
                binding.guideImage1, "translationX", 0f, firstOffsetPx
            )
            firstAnimatorSet.interpolator = DecelerateInterpolator()
            firstAnimatorSet.duration = 1200

            val firstMoveAnimatorSet =
                ObjectAnimator.ofFloat(binding.guideImage1, "translationY", 0f, 10f)
            firstMoveAnimatorSet.repeatCount = ValueAnimator.INFINITE
            firstMoveAnimatorSet.repeatMode = ValueAnimator.REVERSE
            firstMoveAnimatorSet.interpolator = LinearInterpolator()
            firstMoveAnimatorSet.duration = 1200

            firstHintAnimatorSet = AnimatorSet().apply {
                play(firstAnimatorSet).before(firstMoveAnimatorSet)
            }
        }
        firstHintAnimatorSet?.start()

        if (secondHintAnimatorSet == null) {
            val secondAnimatorSet = ObjectAnimator.ofFloat(
                binding.guideImage2, "translationX", 0f, -secondOffsetPx
            )
            secondAnimatorSet.interpolator = DecelerateInterpolator()
            secondAnimatorSet.duration = 1800

            val secondMoveAnimatorSet =
                ObjectAnimator.ofFloat(binding.guideImage2, "translationY", 0f, -5f)
            secondMoveAnimatorSet.repeatCount = ValueAnimator.INFINITE
            secondMoveAnimatorSet.repeatMode = ValueAnimator.REVERSE
            secondMoveAnimatorSet.interpolator = LinearInterpolator()
            secondMoveAnimatorSet.duration = 1200

            secondHintAnimatorSet = AnimatorSet().apply {
                play(secondAnimatorSet).before(secondMoveAnimatorSet)
            }
        }
        secondHintAnimatorSet?.start()

        if (thirdHintAnimatorSet == null) {
            val thirdAnimatorSet = ObjectAnimator.ofFloat(
                binding.guideImage3, "translationX", 0f, -thirdOffsetPx
            )
            thirdAnimatorSet.interpolator = DecelerateInterpolator()
            thirdAnimatorSet.duration = 1200

            val thirdMoveAnimatorSet =
                ObjectAnimator.ofFloat(binding.guideImage3, "translationY", 0f, -5f)
            thirdMoveAnimatorSet.repeatCount = ValueAnimator.INFINITE
            thirdMoveAnimatorSet.repeatMode = ValueAnimator.REVERSE
            thirdMoveAnimatorSet.interpolator = LinearInterpolator()
            thirdMoveAnimatorSet.duration = 1200

            thirdHintAnimatorSet = AnimatorSet().apply {
                play(thirdAnimatorSet).before(thirdMoveAnimatorSet)
            }
        }
        thirdHintAnimatorSet?.start()

        if (fourthHintAnimatorSet == null) {
            val fourthAnimatorSet = ObjectAnimator.ofFloat(
                binding.guideImage4,
                "translationY",
                0f,
                -imageOffsetPx
            ).apply {
                // When the fourth image finishes rising, the bubble chain starts; that chain lives
                // in its own set, outside fourthHintAnimatorSet.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onHintFinished()
                        startBubbleAnimation()
                    }
                })
                interpolator = DecelerateInterpolator()
                duration = 1200
            }

            val fourthMoveAnimatorSet = ObjectAnimator.ofFloat(
                binding.guideImage4,
                "translationY",
                -imageOffsetPx, -(imageOffsetPx + 10)
            ).apply {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = LinearInterpolator()
                duration = 1200
            }

            fourthHintAnimatorSet = AnimatorSet().apply {
                play(fourthAnimatorSet).before(fourthMoveAnimatorSet)
            }
        }
        fourthHintAnimatorSet?.start()
    }

    private fun onHintFinished() {

    }

    /**
     * Android calls onAnimationEnd on cancel too. So cancelling the fourth set can start the
     * bubble set, and cancelling the bubble set can start guideView. Cancelling the bubble set
     * after the fourth set, then resetting guideView and hiding the frame last, leaves everything
     * stopped.
     */
    private fun cancelAnimations() {
        firstHintAnimatorSet?.cancel()
        secondHintAnimatorSet?.cancel()
        thirdHintAnimatorSet?.cancel()
        fourthHintAnimatorSet?.cancel()
        bubbleAnimatorSet?.cancel()
        binding.guideImageFrame.alpha = 0f
        binding.guideView.reset()
    }

    private fun applyWindowFlags() {

    }
}
