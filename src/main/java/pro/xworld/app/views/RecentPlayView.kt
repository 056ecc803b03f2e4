/*
 * A DragLayout with the three standard view constructors, adding a private mutable list of
 * strings.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet

class RecentPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DragLayout(context, attrs, defStyleAttr) {

    private val recentItems = mutableListOf<String>()

}
