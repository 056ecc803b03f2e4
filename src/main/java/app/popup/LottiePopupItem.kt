/*
 * Popup item anchored with Gravity.TOP at a fixed offset of (8, 78). It inflates a
 * finger-animation layout and cancels that animation when dismissed.
 */
package app.popup

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import ui.binding.LayoutGuideNew2Binding

class LottiePopupItem : PopupItem {

    private var binding: LayoutGuideNew2Binding? = null

    override fun createView(inflater: LayoutInflater): View {
        binding = LayoutGuideNew2Binding.inflate(inflater)
        // Any exception from animation setup is printed and swallowed, so the inflated view is
        // still returned.
        try {
            setupAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return binding!!.rootView
    }

    override val gravity get() = Gravity.TOP

    override val xOffset: Int get() = 8

    override val yOffset: Int get() = 78

    override fun dismiss() {
        stopAnimation()
    }

    private fun stopAnimation() {
        binding?.lavFinger?.cancelAnimation()
    }

    private fun setupAnimation() {}

    override val priority get() = 5
}
