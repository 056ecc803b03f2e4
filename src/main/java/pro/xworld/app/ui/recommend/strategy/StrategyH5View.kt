/*
 * Shows one recommendation config as a titled row of game task items, with an "all" button that
 * opens the config's collection URL. Construction inflates the layout and binds the title; reset
 * fills the container with eight empty items, and performAction fetches the config's
 * recommendations for a scene and rebuilds the container from them. Each tap reads the CPLTask
 * back from the item's tag and opens either a product web page or the task's own link, or the
 * login screen when no user is signed in.
 */
package pro.xworld.app.ui.recommend.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.widget.RcmdImpView

@SuppressLint("ViewConstructor")
class StrategyH5View(context: Context, private val config: RcmdConfig) : AbsStrategyView(context) {

    private val container: LinearLayout

    init {
        inflate(context, R.layout.layout_recommend_h5, this)
        container = findViewById(R.id.container)

        val tvTitle: TextView = findViewById(R.id.tv_title)
        // Selecting the title lets a marquee ellipsize, if the layout declares one, scroll without
        // the view holding focus.
        tvTitle.isSelected = true
        tvTitle.text = config.title

        val all: View = findViewById(R.id.all)
        all.setOnClickListener { openCollection(context, it) }
    }

    private fun openCollection(context: Context, view: View) {
        // Without a collection URL the button does nothing.
        val url = config.collectionUrl ?: return
        ClickWebPageHandler.checkRouteWebPage(context, url, false)
    }

    override fun getTagResId(): Int? = null

    override fun isActive(): Boolean = false

    override fun performAction(scene: String, onComplete: (() -> Unit)?) {
        ApiRequests.getRecommendByConfig(scene, config, 1, object :
            RequestCallback<RcmdList> {
            override fun onSuccessed(result: RcmdList) {
                // A reply that arrives after the view is detached is dropped, and onComplete is
                // not called.
                if (mDetached) {
                    return
                }
                // onComplete runs before the items are rebuilt; on error or failure it never runs
                // and the current items stay.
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
        // Builds eight items with a null task; their tag is null, so onTaskClick ignores taps on
        // them.
        populateTasks(listOf(null, null, null, null, null, null, null, null))
    }

    private fun populateTasks(tasks: List<CPLTask?>) {
        container.removeAllViews()

        val spacingSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            context.resources.displayMetrics
        ).toInt()
        // For example, on a screen 1080 px wide at density 3, spacing is 30 px and each item is
        // (1080 - 150) * 2 / 9 = 206 px.
        val width =
            (context.resources.displayMetrics.widthPixels - spacingSize * 5) * 2 / 9

        // An empty list hides the container instead of leaving blank space.
        container.visibility = if (tasks.size == 0) GONE else VISIBLE

        for (i in tasks.indices) {
            val task = tasks[i]
            val view = H5ItemView(context, task, width)
            view.tag = task
            view.setOnClickListener(clickListener)

            val itemView = RcmdImpView(context)
            itemView.addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            itemView.setCplTask(task)
            itemView.page = "native_home_rcmd_list"
            itemView.strategy = config.strategy

            val lp = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = spacingSize
            // Only the last item gets a right margin, so the row ends with the same gap it starts
            // with.
            if (i == tasks.size - 1) {
                lp.rightMargin = spacingSize
            }
            container.addView(itemView, lp)
        }
    }

    /**
     * Kotlin assigns this after the init block, in declaration order, so it is null for any item
     * built before then.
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

        // A positive userId counts as signed in; otherwise the login screen opens and no click is
        // reported.
        val userId = UserPrefs.getInstance(view.context).userId

        if (userId > 0) {
            var link = task.link
            // Tasks that need an install, or that have no link, go to the product web page built
            // from productId and title.
            if (task.needInstall || link.isNullOrEmpty()) { // 跳web落地页
                val url = ClickWebPageHandler.buildProductPageUrl(task.productId, gameName = task.title)
                ClickWebPageHandler.checkRouteWebPage(view.context, url, false)
            } else {
                try {
                    val queryParams = HashMap<String, Any>()
                    queryParams["game_name"] = task.title ?: ""
                    // A null productId is sent as "0".
                    queryParams["product_id"] = (task.productId ?: 0L).toString()
                    queryParams["flag_multiple_tasks"] = 1
                    if (task.h5duration) {
                        queryParams["sub_method"] = "minigame"
                    }
                    // If appending throws, the exception is swallowed and the unmodified link is
                    // opened.
                    link = UrlUtils.appendParams(link, queryParams)
                } catch (ignored: Exception) {
                }
                UrlUtils.openLink(view.context, link, "no_install")
            }
            // A null strategy is reported as an empty string.
            SAUtils.reportCplClick("native_home_rcmd_list", config.strategy ?: "", task.productId)
        } else {
            context.startActivity(LoginActivity.createIntent(view.context))
        }
    }
}
