/*
 * Inflates the LayoutGuideNew2 layout into itself, attached as a child because attachToRoot is
 * true, and keeps the binding so refresh can reach lavFinger.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ui.binding.LayoutGuideNew2Binding

class PanelBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutGuideNew2Binding

    init {
        binding = LayoutGuideNew2Binding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Calls cancelAnimation() on lavFinger each time a refresh is wanted.
     */
    fun refresh() {
        binding.lavFinger.cancelAnimation()
    }
}
