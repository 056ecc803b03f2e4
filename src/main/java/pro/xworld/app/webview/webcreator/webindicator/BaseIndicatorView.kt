package pro.xworld.app.webview.webcreator.webindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import progress.ProgressView

/**
 * A view that shows a page's load progress; WebGroupCreator binds it to a ProgressPresenter.
 */
abstract class BaseIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ProgressView {

    override fun show() {
        visibility = VISIBLE
    }

    override fun dismiss() {
        visibility = GONE
    }
}
