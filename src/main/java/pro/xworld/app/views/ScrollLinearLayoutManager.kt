/*
 * Lets a RecyclerView's scrolling be switched off at runtime by gating LinearLayoutManager's
 * direction checks behind one mutable flag.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager whose canScrollHorizontally() and canScrollVertically() checks return false while scrollEnabled is off.
 */
class ScrollLinearLayoutManager(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Starts true, so the manager acts like a plain LinearLayoutManager until a caller clears it.
     */
    var scrollEnabled = true

    override fun canScrollHorizontally(): Boolean {
        // The superclass check still applies, so a vertical list never reports horizontal
        // scrolling even when enabled.
        return scrollEnabled && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }
}
