package pro.xworld.app.views.strategy

import android.content.Context
import android.view.View

/** Strategy view for a slot with nothing to show: an empty view that is never available. */
class EmptyStrategyView(context: Context) : BaseStrategyView(context) {
    private val view = View(context)

    override fun getTargetView(): View = view

    override fun isAvailable(): Boolean = false

    override fun hasData(): Boolean = false

    override fun refresh() {}

    override fun requestAction(action: String, callback: ((Boolean, String) -> Unit)?) {
        callback?.invoke(false, "empty")
    }

    override fun release() {}
}
