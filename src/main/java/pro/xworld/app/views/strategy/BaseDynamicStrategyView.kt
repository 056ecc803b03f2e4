package pro.xworld.app.views.strategy

import android.content.Context
import android.view.View

/**
 * Strategy view whose content is loaded on request: subclasses supply the content view, the data
 * request and a "more" action; this base keeps whether the last request brought data and maps the
 * active state onto onResume/onPause.
 */
abstract class BaseDynamicStrategyView(context: Context) : BaseStrategyView(context) {
    private var loaded = false
    private var lastScene = ""

    abstract fun getContentView(): View

    /** Runs the "more" entry's action; true when it was handled. */
    abstract fun onMoreClick(): Boolean

    abstract fun requestData(scene: String, callback: ((hasData: Boolean, reason: String) -> Unit)?)

    open fun onResume() {}

    open fun onPause() {}

    override fun getTargetView(): View = getContentView()

    override fun hasData(): Boolean = loaded

    override fun requestAction(action: String, callback: ((Boolean, String) -> Unit)?) {
        lastScene = action
        requestData(action) { hasData, reason ->
            loaded = hasData
            callback?.invoke(hasData, reason)
        }
    }

    override fun refresh() = requestAction(lastScene, null)

    override fun setActive(active: Boolean) {
        super.setActive(active)
        if (active) onResume() else onPause()
    }

    override fun release() = onPause()
}
