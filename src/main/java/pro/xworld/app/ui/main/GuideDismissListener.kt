package pro.xworld.app.ui.main

import app.popup.DismissListener

class GuideDismissListener(private val fragment: HomeFragment3) : DismissListener {
    override fun onDismiss() {
        // Hides the guide overlay if one exists.
        fragment.guideOverlay?.hide()
    }

    override fun onOpen() {}
}
