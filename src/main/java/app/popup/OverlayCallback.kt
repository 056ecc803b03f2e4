/*
 * Listener for overlay show and hide, both optional, and for required bounds updates.
 */
package app.popup

import android.graphics.RectF

interface OverlayCallback {
    fun onShow() {}

    fun onHide() {}

    fun onBoundsChanged(bounds: RectF)
}
