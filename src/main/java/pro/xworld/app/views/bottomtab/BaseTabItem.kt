/*
 * Defines the abstract contract of a bottom tab item: a FrameLayout that shows a title, message
 * state, default and selected drawables and a checked state. It holds a click listener and exposes
 * clickType, which an implementation computes.
 */
package pro.xworld.app.views.bottomtab

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class BaseTabItem @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var itemClick: ItemClickListener? = null

    interface ItemClickListener {
        fun onClick()
    }

    /**
     * Only stores the listener; invoking it is left to subclasses.
     */
    open fun setClick(listener: ItemClickListener?) {
        itemClick = listener
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    open fun notifyItemClick() {
    }

    abstract fun setTitle(title: String?)

    abstract fun getTitle(): String?

    abstract fun setHasMessage(hasMessage: Boolean)

    abstract fun setMessageNumber(number: Int)

    abstract fun setDefaultDrawable(drawable: Drawable?)

    abstract fun setSelectedDrawable(drawable: Drawable?)

    abstract fun setChecked(checked: Boolean)

    abstract var clickType: Int
}
