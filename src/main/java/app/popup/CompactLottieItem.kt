/*
 * Popup item that inflates a finger-animation guide layout, uses smaller offsets when compact, and
 * cancels that animation on dismiss.
 */
package app.popup

import android.view.LayoutInflater
import android.view.View
import ui.binding.LayoutGuideNew6Binding

class CompactLottieItem(private val compact: Boolean = false) : PopupItem {

    private var binding: LayoutGuideNew6Binding? = null

    override fun createView(inflater: LayoutInflater): View {
        binding = LayoutGuideNew6Binding.inflate(inflater)

        return binding!!.rootView
    }

    override val gravity get() = 64

    /**
     * The compact flag shifts the view 15 less to the left and 6 further down: (-65, 18) against
     * (-80, 12).
     */
    override val xOffset: Int get() = if (compact) -65 else -80

    override val yOffset: Int get() = if (compact) 18 else 12

    override fun dismiss() {
        // The safe calls make a dismiss before createView do nothing.
        binding?.fingerAnimation?.cancelAnimation()
    }

    override val priority get() = 4

}
