/*
 * Shows a "see all" tile. It inflates its layout and paints the inner fl_more frame with resid,
 * which defaults to bg_game_see_all. A tap anywhere on the view opens path through
 * ClickWebPageHandler.
 */
package pro.xworld.app.ui.recommend

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.utils.ClickWebPageHandler

class MoreView(
    context: Context,
    private val path: String,
    @DrawableRes val resid: Int = R.drawable.bg_game_see_all
) : FrameLayout(context) {

    init {
        setupView()
    }

    private fun setupView() {
        inflate(context, R.layout.item_recommend_more, this)
        findViewById<FrameLayout>(R.id.fl_more).setBackgroundResource(resid)
        setOnClickListener(this::onMoreClicked)
    }

    private fun onMoreClicked(v: View) {
        ClickWebPageHandler.openPage(context, path)
    }
}
