/*
 * Shows recommended tasks as horizontally paged cards in a ViewPager, with the next page peeking
 * in from the right. performAction fetches one recommendation list for the config. If the view is
 * still attached, it runs the callback and rebuilds the pager through renderItems. reset also goes
 * through renderItems, with two null placeholders. Each render resizes the pager and installs a
 * new adapter, and every card click goes to the shared listener.
 */
package pro.xworld.app.ui.recommend.strategy

import android.content.Context
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import api.ApiRequests

import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.ClickWebPageHandler

class StrategyEditorView(context: Context,
    private val rcmdConfig: RcmdConfig) : AbsStrategyView(context) {

    private lateinit var pager : ViewPager
    private var adapter: CplTaskPagerAdapter? = null

    /**
     * Only views tagged with a CPLTask react; its first and fifth components become taskId and
     * title. A positive userId opens the task page and reports the click, otherwise the login
     * screen opens and nothing is reported.
     */
    private val itemClickListener : View.OnClickListener = View.OnClickListener { view ->
        if (view.tag is CPLTask) {
            val (taskId,_,_,_,title) = view.tag as CPLTask

            if (UserPrefs.getInstance(view.context).userId > 0) {
                ClickWebPageHandler.openPage(
                    view.context,
                    ClickWebPageHandler.buildTaskUrl(taskId, title = title)
                )

                SAUtils.reportRcmdClick("native_home_rcmd_list", 
                    rcmdConfig.strategy ?: "", taskId)
            } else {
                context.startActivity(LoginActivity.createIntent(view.context))
            }
        }
    }

    init {
        // Both dp values are converted to pixels for the current density; this height holds only
        // until renderItems sets a 16:9 height from the page width.
        val imageCorner = TypedValue.applyDimension(
            COMPLEX_UNIT_DIP,
            214f,
            context.resources.displayMetrics
        ).toInt()
        val padding = TypedValue.applyDimension(
            COMPLEX_UNIT_DIP,
            10f,
            context.resources.displayMetrics
        ).toInt()

        pager = ViewPager(context)
        pager.pageMargin = padding
        pager.setPadding(padding, 0, padding * 2, 0)
        pager.clipToPadding = false

        addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, imageCorner)
    }

    override fun getTagResId(): Int? {
        return null
    }

    override fun isActive(): Boolean {
        return false
    }

    override fun performAction(scene: String, callback: (() -> Unit)?) {
        ApiRequests.getRecommendByConfig(scene, rcmdConfig, 1, 
            object : RequestCallback<RcmdList> {
                override fun onSuccessed(rcmdList: RcmdList) {
                    // A response that arrives after mDetached is set is dropped, so neither the
                    // callback nor the rendering runs.
                    if (mDetached) return
                    callback?.invoke()
                    renderItems(rcmdList.items ?: emptyList())
                }
                override fun onFailed(status: Int, code: String?, message: String?) {}
                override fun onError() {}
            })
    }

    override fun reset() {
        renderItems(listOf(null, null))
    }

    private fun renderItems(items: List<CPLTask?>) {
        val adapterMargin = TypedValue.applyDimension(
            COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics
        ).toInt()
        
        // With several items the right padding is doubled so the next page shows. For example,
        // widthPixels 1080 at density 3 gives adapterMargin 30, pageWidth 990 and height 556,
        // while a single item gets equal padding, width 1020 and height 573.
        val pageWidth = if (items.size > 1) {
            val width = context.resources.displayMetrics.widthPixels - adapterMargin * 3
            pager.setPadding(adapterMargin, 0, adapterMargin * 2, 0)
            width
        } else {
            val width = context.resources.displayMetrics.widthPixels - adapterMargin * 2
            pager.setPadding(adapterMargin, 0, adapterMargin, 0)
            width
        }
        val imageHeight = ((pageWidth * 9.0f) / 16).toInt()
        pager.layoutParams.height = imageHeight
        
        val newAdapter = CplTaskPagerAdapter(items, 
            rcmdConfig.strategy ?: "", pageWidth, itemClickListener)
            
        adapter = newAdapter
        pager.adapter = adapter
    }
}
