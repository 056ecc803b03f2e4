/*
 * Popup item that inflates a guide layout and moves its indicator by the given start margin,
 * placed with fixed gravity and offsets. It has nothing to clean up on dismiss.
 */
package app.popup

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ui.binding.GuideForYouBinding

class MarginPopupItem(private val marginStart: Int) : PopupItem {

    private var binding: GuideForYouBinding? = null

    override fun createView(inflater: LayoutInflater): View {
        binding = GuideForYouBinding.inflate(inflater)
        binding?.apply {
            ivIndicator.apply {
                // The cast requires the indicator's parent to be a ConstraintLayout; any other
                // parent throws ClassCastException.
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.marginStart = marginStart
                visibility = View.VISIBLE
                // Setting layoutParams again triggers a new layout, so the changed margin takes
                // effect.
                layoutParams = params
            }
        }
        return binding!!.root
    }

    override val gravity get() = 64

    override val xOffset: Int get() = -5

    override val yOffset: Int get() = 0
    override fun dismiss() {}

    override val priority get() = 2

}
