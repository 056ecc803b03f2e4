/*
 * A bottom navigation tab whose icon can be a static drawable, an animation played by lavIcon, or
 * circle-cropped images loaded with Glide. Builder-style setters (setLottieIcon, setImageUrls,
 * setTabTitle, setCheckedDrawableRes) only record settings and return the tab; updateIcon and
 * setChecked then apply them to the views. The checked field is written at the very end of
 * setChecked, so updateIcon and applyCheckedState act on the state left by the last setChecked
 * call. The scale and entrance animators are built lazily, reused on later runs, and dropped by
 * releaseAnimators.
 */
package pro.xworld.app.views.bottomtab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import ui.binding.BottomTabBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication

class BottomTab @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTabItem(context, attrs, defStyleAttr) {

    private val binding: BottomTabBinding
    private val requestManager: RequestManager
    /**
     * Set once to 2dp and used as the padding around remote images.
     */
    private val iconPadding: Int
    private val uncheckedColor = Color.parseColor("#FF848484")
    private val checkedColor = Color.parseColor("#FF01050E")

    /**
     * Chooses the image path (Glide URLs) over the drawable/animation path in setChecked.
     */
    private var useImage = false
    private var iconUrl: String? = null
    private var selectedIconUrl: String? = null
    private var placeholderRes = 0
    private var checked = false
    private var checkLogin = false

    private var scaleAnimator: ValueAnimator? = null
    private var iconAnimator: ObjectAnimator? = null
    private var entranceAnimator: ObjectAnimator? = null

    private var title: String? = null
    private var label: String? = null
    private var normalDrawable: Drawable? = null
    private var selectedDrawable: Drawable? = null
    private var checkedDrawable: Drawable? = null
    private var animationRes = 0
    private var tipEnabled = false

    init {
        val inflater = LayoutInflater.from(context)
        clipChildren = false
        clipToPadding = false
        binding = BottomTabBinding.inflate(inflater, this, true)
        requestManager = Glide.with(context)
        // With the default of 2dp at density 3, this gives 6px.
        iconPadding = dpToPx()
    }

    /**
     * applyDimension truncates through toInt. If resources can't be read, the fallback uses the
     * system density and adds 0.5 so the result rounds.
     */
    fun dpToPx(dp: Float = 2f): Int {
        return try {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, resources.displayMetrics
            ).toInt()
        } catch (e: Exception) {
            (0.5f + dp * Resources.getSystem().displayMetrics.density).toInt()
        }

    }

    /**
     * Visibility is set first because startEntranceAnimation checks iconBg1's visibility to decide
     * whether to animate, cancel or discard its animator.
     */
    fun setVisibleAnimated(visible: Boolean = true, startAnim: Boolean): BottomTab {
        binding.iconBg1.visibility = if (visible) View.VISIBLE else View.GONE
        startEntranceAnimation(startAnim)
        return this
    }

    private fun setTipBg(animate: Boolean) {
        // Has no effect unless tipEnabled is true. A true argument applies the checked styling,
        // and false applies the light background.
        if (!tipEnabled) return
        if (animate) {
            binding.tvTip.setTextColor(Color.parseColor("#FFFFFF"))
            binding.tvTip.setBackgroundResource(R.drawable.bg_icon_tip)
        } else {
            binding.tvTip.setTextColor(Color.parseColor("#01050E"))
            binding.tvTip.setBackgroundResource(R.drawable.bg_icon_tip_light)
        }
    }

    /**
     * Nulling each field makes the next start rebuild a fresh animator instead of reusing a
     * released one.
     */
    fun releaseAnimators() {
        scaleAnimator?.apply {
            cancel()
            removeAllListeners()
        }
        scaleAnimator = null
        iconAnimator?.apply {
            cancel()
            removeAllListeners()
        }
        iconAnimator = null
        entranceAnimator?.apply {
            cancel()
            removeAllListeners()
        }
        entranceAnimator = null
        binding.lavIcon.cancelAnimation()
    }

    fun getTabIcon(): View = binding.icon

    /**
     * Reads the text on screen, not the title field, so it also reflects setTitle, which never
     * updates that field.
     */
    override fun getTitle(): String? = binding.title.text.toString()

    override fun setTitle(title: String?) {
        binding.title.text = title
    }

    override fun setHasMessage(hasMessage: Boolean) {
        binding.messages.setHasMessage(hasMessage)
    }

    override fun setMessageNumber(number: Int) {
        binding.messages.setMessageNumber(number)
    }

    override var clickType: Int
        get() {
            // Reports 1 only when setCheckLogin(true) was called and the user is not logged in,
            // and 0 otherwise. Assigned values are ignored.
            return if (checkLogin && !UserPrefs.getInstance(WorldApplication.getInstance()).isLoggedIn) 1 else 0
        }
        set(_) {}


    fun updateIcon(): BottomTab {
        // A non-empty iconUrl switches the tab into image mode even if setLottieIcon ran earlier.
        if (!iconUrl.isNullOrEmpty()) {
            useImage = true
            updateIconVisibility(true)

            val flIcon = binding.flIcon
            // Padding is added only in image mode and reset to zero in the else branch, so
            // switching modes leaves no stale inset.
            flIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)

            requestManager.load(iconUrl)
                .transform(CircleCrop())
                .error(placeholderRes)
                .into(binding.icon)

            // iconBg shows only under a checked tab.
            binding.iconBg.visibility = if (checked) View.VISIBLE else View.GONE

        } else {
            useImage = false
            binding.iconBg.visibility = View.GONE
            if (checked) {
                // When checked without an image, passing false shows the animation view if
                // animationRes is set, or the selected drawable otherwise.
                updateIconVisibility(false)
            } else {
                updateIconVisibility(true)
                binding.icon.setImageDrawable(normalDrawable)
            }

            val flIcon = binding.flIcon
            flIcon.setPadding(0, 0, 0, 0)
        }
        return this
    }

    override fun setDefaultDrawable(drawable: Drawable?) {
        normalDrawable = drawable
        // Stored in every case, but only shown right away when unchecked; otherwise the selected
        // or animated icon stays on screen.
        if (!checked) {
            binding.icon.setImageDrawable(drawable)
        }
    }

    override fun setSelectedDrawable(drawable: Drawable?) {
        selectedDrawable = drawable
        // Shown right away only when no animation resource is set, because with one the animation
        // view stands in for the selected drawable.
        if (checked && animationRes <= 0) {
            binding.icon.setImageDrawable(drawable)
        }
    }

    private fun startScaleAnimation() {
        // Skipped while the icon frame is hidden, for example while the animation view is showing,
        // since the scale would be invisible.
        if (binding.flIcon.visibility == View.GONE) {
            return
        }

        if (scaleAnimator == null) {
            // Overshoots to 1.1 and settles at 1 over 340ms, growing the icon from nothing.
            scaleAnimator = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
                duration = 340
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    val animatorValue = animation.animatedValue as Float
                    binding.flIcon.scaleX = animatorValue
                    binding.flIcon.scaleY = animatorValue
                }
                addListener(CancelOnEndListener(this))
            }
        }
        // Cancelling before start makes a repeated check restart from scale 0 rather than being
        // ignored.
        scaleAnimator?.cancel()
        scaleAnimator?.start()
    }

    fun setLottieIcon(drawableRes: Int, animRes: Int): BottomTab {
        useImage = false
        normalDrawable = ContextCompat.getDrawable(context, drawableRes)
        // A positive animationRes makes updateIconVisibility(false) play the animation instead of
        // showing selectedDrawable.
        animationRes = animRes
        binding.lavIcon.setAnimation(animRes)
        return this
    }

    fun setLabel(label: String?): BottomTab {
        this.label = label
        return this
    }

    fun setImageUrls(imageUrl: String?, selectedImageUrl: String?): BottomTab {
        useImage = true
        iconUrl = imageUrl
        selectedIconUrl = selectedImageUrl
        // Used as Glide's error image whenever an icon URL fails to load.
        placeholderRes = R.drawable.bg_icon
        return this
    }

    fun setTabTitle(title: String?): BottomTab {
        this.title = title
        binding.title.setText(title)
        return this
    }

    fun setCheckedDrawableRes(res: Int): BottomTab {
        checkedDrawable = ContextCompat.getDrawable(context, res)
        return this
    }

    private fun startEntranceAnimation(animated: Boolean) {

        // A hidden background drops its animator entirely, while a visible one with animated false
        // keeps the animator for reuse and only cancels it.
        if (binding.iconBg1.visibility != View.VISIBLE) {
            entranceAnimator?.cancel()
            entranceAnimator = null
            return
        }
        if (!animated) {
            entranceAnimator?.cancel()
            return
        }
        if (entranceAnimator == null) {

            val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            // The scale overshoots to 1.2 and then swings 0.8, 1.1 and 0.9 before resting at 1, a
            // bouncing entrance over 600ms.
            val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f, 0.8f, 1.1f, 0.9f, 1f)
            val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f, 0.8f, 1.1f, 0.9f, 1f)

            // Pivot at the bottom-left corner, so the background grows out of that corner. The
            // height is read once, when the animator is created.
            binding.iconBg1.pivotX = 0f
            binding.iconBg1.pivotY = binding.iconBg1.height.toFloat()

            entranceAnimator = ObjectAnimator.ofPropertyValuesHolder(
                binding.iconBg1, alpha, scaleX, scaleY)

            entranceAnimator?.apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 600
            }
        }

        entranceAnimator?.cancel()
        entranceAnimator?.start()
    }

    private fun updateIconVisibility(animated: Boolean) {
        // The parameter selects the static icon frame when true. When false, it plays the
        // animation if animationRes is positive, and otherwise shows selectedDrawable inside the
        // static frame.
        if (animated || animationRes > 0) {
            if (animated) {
                binding.flIcon.visibility = View.VISIBLE
                binding.lavIcon.visibility = View.GONE
                // Cancelling here stops a hidden animation view from running on.
                binding.lavIcon.cancelAnimation()
            } else {
                binding.flIcon.visibility = View.GONE
                binding.lavIcon.visibility = View.VISIBLE
                binding.lavIcon.playAnimation()
            }
        } else {
            binding.flIcon.visibility = View.VISIBLE
            binding.lavIcon.visibility = View.GONE
            binding.icon.setImageDrawable(selectedDrawable)
        }
    }

    /**
     * The branch depends on the checked field from the last setChecked call, not on the argument.
     * A tab that is currently checked shows checkedDrawable only if the argument is also true and
     * that drawable exists; otherwise it falls back to the animation or selectedDrawable. This
     * method never changes the checked field.
     */
    fun applyCheckedState(checked: Boolean): BottomTab {
        if (this.checked) {
            if (checked && checkedDrawable != null) {
                updateIconVisibility(true)
                binding.icon.setImageDrawable(checkedDrawable)
            } else {
                updateIconVisibility(false)
            }
        } else {
            updateIconVisibility(true)
            binding.icon.setImageDrawable(normalDrawable)
        }
        return this
    }

    fun setCheckLogin(checkLogin: Boolean) {
        this.checkLogin = checkLogin
    }

    override fun setChecked(checked: Boolean) {
        if (checked) {
            if (useImage) {
                updateIconVisibility(true)
                // With no selected URL, the current image stays and iconBg marks the selection
                // behind it.
                if (selectedIconUrl == null) {
                    binding.iconBg.visibility = View.VISIBLE
                } else {
                    requestManager.load(selectedIconUrl)
                        .transform(CircleCrop())
                        .error(placeholderRes)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(binding.icon)
                }
            } else {
                // Drawable mode: plays the animation when animationRes is set, or shows
                // selectedDrawable.
                updateIconVisibility(false)
            }
            binding.title.setTextColor(checkedColor)
            setTipBg(true)
            // Runs after the icon view is chosen, so the scale is skipped when the animation view
            // replaced the frame.
            startScaleAnimation()
        } else {
            updateIconVisibility(true)
            binding.iconBg.visibility = View.GONE
            if (useImage) {
                requestManager.load(iconUrl)
                    .transform(CircleCrop())
                    .error(placeholderRes)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(binding.icon)
            } else {
                binding.icon.setImageDrawable(normalDrawable)
            }
            binding.title.setTextColor(uncheckedColor)
            setTipBg(false)
        }
        // Recorded last, so the branches above and any later applyCheckedState or updateIcon call
        // see the new value only from here on.
        this.checked = checked
    }

    /**
     * Calls cancel on the wrapped animator once it reports its end.
     */
    class CancelOnEndListener(private val animator: ValueAnimator) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            animator.cancel()
        }
    }
}
