/*
 * Implements the (CPLTask?, View) -> Unit function type, holding an EmptyStrategyView and a
 * strategy string.
 */
package pro.xworld.app.views.strategy

import android.view.View
import pro.xworld.app.net.bean.CPLTask

class StrategyNormalViewItemClick(val outer: EmptyStrategyView, val strategy: String) : (CPLTask?, View) -> Unit {
    override fun invoke(task: CPLTask?, view: View) {
        throw NullPointerException()
    }
}
