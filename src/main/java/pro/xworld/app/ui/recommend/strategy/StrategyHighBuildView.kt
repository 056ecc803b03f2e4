/*
 * Shows one recommendation config as two rows of up to four game task items each. The rows are
 * built in code at construction. Reset fills them with eight empty items, and performAction
 * fetches the config's recommendations for a scene and rebuilds both rows from the result. Each
 * item is a HighBuildItemView wrapped in an RcmdImpView that carries the task, page name and
 * strategy. A tap reads the CPLTask from the view tag and opens its product page, or the login
 * screen when no user is signed in.
 */
package pro.xworld.app.ui.recommend.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import api.ApiRequests
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.widget.RcmdImpView

@SuppressLint("ViewConstructor")
class StrategyHighBuildView(context: Context, private val config: RcmdConfig) :
    AbsStrategyView(context) {

    private val topRow: LinearLayout
    private val bottomRow: LinearLayout

    init {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        // The outer vertical layout holds both rows, and the 14 dp bottom margin on the top row
        // separates them.
        addView(linearLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()
        topRow = LinearLayout(context)
        topRow.orientation = LinearLayout.HORIZONTAL
        linearLayout.addView(topRow, lp)

        bottomRow = LinearLayout(context)
        bottomRow.orientation = LinearLayout.HORIZONTAL
        linearLayout.addView(bottomRow, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun getTagResId(): Int? = R.mipmap.ic_recommend_tag_build

    override fun isActive(): Boolean = false

    override fun performAction(scene: String, onComplete: (() -> Unit)?) {
        ApiRequests.getRecommendByConfig(scene, config, 1, object :
            RequestCallback<RcmdList> {
            override fun onSuccessed(result: RcmdList) {
                // Replies that arrive after detach are dropped without calling onComplete, and
                // error or failure leaves the rows as they are.
                if (mDetached) {
                    return
                }
                onComplete?.invoke()
                populateTasks(result.items ?: emptyList())
            }

            override fun onError() {
            }

            override fun onFailed(errorCode: Int, errorMsg: String?, errorBody: String?) {
            }

        })
    }

    override fun reset() {
        // Eight null tasks fill both rows with empty items, and their null tag makes taps do
        // nothing.
        populateTasks(listOf(null, null, null, null, null, null, null, null))
    }

    private fun populateTasks(tasks: List<CPLTask?>) {
        topRow.removeAllViews()
        bottomRow.removeAllViews()

        val spacingSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            context.resources.displayMetrics
        ).toInt()

        // Four slots and five gaps fill the screen width. At 1080 px and density 3, spacing is 24
        // px, the available width is 960 px and each slot is 240 px.
        val availableWidth =  context.resources.displayMetrics.widthPixels - 5 * spacingSize
        val width = availableWidth / 4
        // The item content is half a gap narrower than its slot: 240 - 12 = 228 px in the example
        // above.
        val densityDpi = width - spacingSize / 2

        topRow.visibility = if (tasks.isEmpty()) GONE else VISIBLE
        // The bottom row shows only when there are more than four tasks.
        bottomRow.visibility = if (tasks.size <= 4) GONE else VISIBLE

        // Items 0 to 3 go to the top row and items 4 to 7 to the bottom row; anything past the
        // eighth is not shown.
        for (i in 0 until Math.min(4, tasks.size)) {
            val task = tasks[i]
            val view = HighBuildItemView(context, task, densityDpi)
            view.tag = task
            view.setOnClickListener(clickListener)

            val itemView = RcmdImpView(context)
            itemView.addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            itemView.setCplTask(task)
            itemView.page = "native_home_rcmd_list"
            itemView.strategy = config.strategy

            val lp = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Each slot has only a left margin, so four slots of 240 + 24 px use 1056 px and leave
            // one 24 px gap at the right edge.
            lp.leftMargin = spacingSize
            topRow.addView(itemView, lp)
        }

        for (i in 4 until Math.min(8, tasks.size)) {
            val task = tasks[i]
            val view = HighBuildItemView(context, task, densityDpi)
            view.tag = task
            view.setOnClickListener(clickListener)

            val itemView = RcmdImpView(context)
            itemView.addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            itemView.setCplTask(task)
            itemView.page = "native_home_rcmd_list"
            itemView.strategy = config.strategy

            val lp = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = spacingSize
            bottomRow.addView(itemView, lp)
        }
    }

    /**
     * Kotlin assigns this after the init block, so it is null for any item built before then.
     */
    private val clickListener = {
        view: View ->
        onTaskClick(context, view)
    }

    private fun onTaskClick(context: Context, view: View) {
        val task = view.tag

        if (task !is CPLTask) {
            return
        }

        val productId = task.productId
        val title = task.title

        val userId = UserPrefs.getInstance(view.context).userId

        // Signed-in users always go to the product web page, whatever the task's link or install
        // flag; everyone else gets the login screen and no report.
        if (userId > 0) {
            val url = ClickWebPageHandler.buildProductPageUrl(productId, gameName = title)
            ClickWebPageHandler.checkRouteWebPage(view.context, url, false)
            // The click is reported with the same page name set on each RcmdImpView, and with an
            // empty strategy when the config has none.
            SAUtils.reportCplClick("native_home_rcmd_list", config.strategy ?: "", productId)
        } else {
            context.startActivity(LoginActivity.createIntent(view.context))
        }
    }
}
