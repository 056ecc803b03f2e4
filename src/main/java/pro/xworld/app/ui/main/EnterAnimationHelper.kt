/*
 * Shows the post-creation menu as a small undimmed popup dialog placed near an anchor, then grows
 * it in with a short fade and vertical scale. present builds and positions the dialog, then posts
 * two runnables to the view queue: one places the indicator arrow and one calls animateIn after
 * layout. The running animator is kept so that cancelAnimation can stop it and drop its listeners.
 */
package pro.xworld.app.ui.main

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import pro.xworld.app.utils.StatusBarHelper
import ui.binding.DialogEditPostBinding

class EnterAnimationHelper(val activity: Activity) {
    /**
     * The enter animation last started by animateIn, or null after cancelAnimation.
     */
    private var animator: ObjectAnimator? = null

    /**
     * Shows the publish menu (graphic / video) in a 172 x 124 dp window at the right edge, just
     * above the anchor, with its arrow over the anchor, and plays the enter animation.
     */
    fun present(fragment: MainFragment, anchorX: Int, anchorY: Int, anchorWidth: Int) {
        val metrics = activity.resources.displayMetrics
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        val dialogBinding = DialogEditPostBinding.inflate(LayoutInflater.from(activity))
        val content = dialogBinding.root
        content.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Starts fully transparent and collapsed, so nothing flashes before animateIn runs.
        content.alpha = 0f
        content.scaleY = 0f
        val dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        val width = dp(172f)
        val height = dp(124f)
        // At density 3.0 on a 1080 px wide screen, width is 516, so dialogX = 6 + 564 = 570.
        val dialogX = dp(2f) + (metrics.widthPixels - width)
        // Places the window's bottom a 4 dp gap plus the status-bar height above anchorY; for
        // example, anchorY 2000, height 372, a 12 px gap and a 72 px status bar give 1544.
        val dialogY = anchorY - height - (dp(4f) + StatusBarHelper.getStatusBarHeight(activity))
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(width, height)
            attributes = attributes.apply {
                dimAmount = 0f
                x = dialogX
                y = dialogY
                // With this gravity, x and y are offsets from the top-start corner.
                gravity = Gravity.TOP or Gravity.START
            }
            // Posted so the arrow is positioned after the indicator is laid out; 21 dp is passed
            // on in pixels.
            dialogBinding.ivIndicator.post(IndicatorPositionRunnable(dialogBinding, anchorX, dialogX, anchorWidth, dp(21f)))
        }
        dialog.setOnCancelListener(CancelCreatePostListener(this, fragment))
        dialog.setOnDismissListener(DismissCreatePostListener(this, fragment))
        dialog.show()
        // Posted so animateIn runs after layout and can read the content's real width and height
        // for its pivot.
        content.post(ShowLayoutRunnable(this, content))
        dialogBinding.tvSelectGraphic.setOnClickListener(CreateGraphicClickListener(dialog, fragment))
        dialogBinding.tvSelectVideo.setOnClickListener(CreateVideoClickListener(dialog, fragment))
    }

    fun animateIn(view: View) {
        val outTransform = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val outTransformY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)

        // Pivot at the bottom-right corner, so the menu grows upward toward the anchor side.
        view.pivotX = view.width.toFloat()
        view.pivotY = view.height.toFloat()

        val outAnimator =
            ObjectAnimator.ofPropertyValuesHolder(view, outTransform, outTransformY)
        outAnimator.interpolator = AccelerateDecelerateInterpolator()
        outAnimator.duration = 120

        outAnimator.start()

        animator = outAnimator
    }

    fun cancelAnimation() {
        animator?.apply {
            cancel()
            removeAllListeners()
        }

        animator = null
    }

}
