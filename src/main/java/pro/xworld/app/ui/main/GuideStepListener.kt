package pro.xworld.app.ui.main

import android.graphics.RectF

import app.popup.OverlayCallback

/**
 * When the overlay hides, hides the fragment's guide, triggers the sprite panel with the argument
 * guide_, then shows the guide again; the show and bounds callbacks do nothing.
 */
class GuideStepListener(private val fragment: MainFragment) : OverlayCallback {
    override fun onShow() {}

    override fun onHide() {
        fragment.guide?.hide()
        fragment.triggerShowSpritePanel("guide_")
        fragment.guide?.show(fragment.activity)
    }

    override fun onBoundsChanged(rectF: RectF) {}
}
