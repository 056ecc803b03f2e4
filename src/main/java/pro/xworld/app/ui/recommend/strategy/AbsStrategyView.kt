/*
 * Base for recommendation views that records whether the view is attached to a window. Tag lookup,
 * running an action, activity state and reset are left to subclasses.
 */
package pro.xworld.app.ui.recommend.strategy

import android.content.Context
import android.widget.FrameLayout

abstract class AbsStrategyView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {
    /**
     * This is true between onDetachedFromWindow and the next onAttachedToWindow, and false before
     * the first attachment.
     */
    var mDetached: Boolean = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mDetached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mDetached = true
    }

    abstract fun getTagResId(): Int?

    abstract fun performAction(tag: String, action: (() -> Unit)?)

    abstract fun isActive(): Boolean

    abstract fun reset()
}
