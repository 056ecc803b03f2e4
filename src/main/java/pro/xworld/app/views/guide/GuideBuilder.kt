package pro.xworld.app.views.guide

import android.view.View
import app.popup.DismissListener
import app.popup.OverlayCallback
import app.popup.PopupItem

/**
 * Collects the settings of a new-user guide: the target view cut out of a dimmed overlay, the
 * popup items placed next to it, and the listeners. create/createGuide/build hand back the
 * [GuideController] that shows it.
 */
class GuideBuilder {
    internal var targetView: View? = null
    internal var padding = 0
    internal var autoDismiss = true
    internal var overlayTarget = false
    internal var alpha = 150
    internal var gravity = 0
    internal var dismissListener: DismissListener? = null
    internal var overlayCallback: OverlayCallback? = null
    internal val items = mutableListOf<PopupItem>()

    fun setTargetView(view: View?) = apply { targetView = view }

    /** Extra room in px around the target's cut-out. */
    fun setPadding(padding: Int) = apply { this.padding = padding }

    /** Whether a tap outside the target closes the guide. */
    fun setAutoDismiss(autoDismiss: Boolean) = apply { this.autoDismiss = autoDismiss }

    /** When set, only a tap on the target counts as accepting the guide. */
    fun setOverlayTarget(overlayTarget: Boolean) = apply { this.overlayTarget = overlayTarget }

    /** Dim of the overlay, 0 (clear) to 255. */
    fun setOverlayAlpha(alpha: Int) = apply { this.alpha = alpha }

    fun setAlpha(alpha: Int) = setOverlayAlpha(alpha)

    /** Gravity for every item; 0 keeps each item's own. */
    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun setDismissListener(listener: DismissListener?) = apply { dismissListener = listener }

    fun setOnDismissListener(listener: DismissListener?) = setDismissListener(listener)

    fun setOnVisibilityChangedListener(listener: DismissListener?) = setDismissListener(listener)

    fun setOverlayCallback(callback: OverlayCallback?) = apply { overlayCallback = callback }

    fun setOnTargetClickListener(callback: OverlayCallback?) = setOverlayCallback(callback)

    fun setOnTargetListener(callback: OverlayCallback?) = setOverlayCallback(callback)

    fun addComponent(item: PopupItem) = apply { items.add(item) }

    fun addPopupItem(item: PopupItem) = addComponent(item)

    fun addItem(item: PopupItem) = addComponent(item)

    fun build(target: View? = targetView): GuideController {
        if (target != null) targetView = target
        return GuideController(this)
    }

    fun create(target: View?) = build(target)

    fun createGuide(target: View?) = build(target)
}
