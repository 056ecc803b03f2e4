/*
 * When the popup is dismissed, hides the fragment's guide if there is one; opening does nothing.
 */
package pro.xworld.app.ui.main

import app.popup.DismissListener

class GuideDismissListener(private val fragment: MainFragment) : DismissListener {
    override fun onDismiss() {
        fragment.guide?.hide()
    }

    override fun onOpen() {}
}
