/*
 * Shows recommended tasks as a horizontally scrolling row of fixed-width cards, each wrapped in an
 * RcmdImpView that carries its task, page and strategy. The row sits in a HorizontalScrollView
 * inside an ImpView whose listener callbacks do nothing. performAction loads the list and, if it
 * arrives while not detached, runs the callback and rebuilds the row; reset rebuilds it with eight
 * null placeholders. All cards share one click listener that opens the task page for a logged-in
 * user or the login screen otherwise.
 */
package pro.xworld.app.ui.recommend.strategy

import android.content.Context
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.xworld.free.welfare.game.app.io.R

import api.ApiRequests

import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.widget.ImpView
import pro.xworld.app.widget.RcmdImpView

class StrategyForyouV3View(
    context: Context,
    private val rcmdConfig: RcmdConfig
) : AbsStrategyView(context) {

    private var attached = false
    private var itemContainer: LinearLayout

    /**
     * Acts only when the tag is a CPLTask, which renderItems sets from each item, so null
     * placeholders do nothing. A positive userId counts as logged in: the page built from taskId
     * and title opens, and the click is reported with the strategy or an empty string.
     */
    private val itemClickListener = View.OnClickListener { view ->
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

    override fun getTagResId(): Int? {
        return R.mipmap.ic_recommend_tag_foryou
    }

    init {
        val impView = ImpView(context)
        addView(impView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT))

        val scrollView = HorizontalScrollView(context)
        scrollView.isHorizontalScrollBarEnabled = false
        impView.addView(scrollView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT))

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = 0

        // Horizontal, so added cards line up left to right and scroll sideways inside scrollView.
        itemContainer = LinearLayout(context)
        itemContainer.orientation = LinearLayout.HORIZONTAL
        scrollView.addView(itemContainer, layoutParams)

        impView.setOnViewImpListener(EmptyImpListener())
    }

    private class EmptyImpListener : ImpView.ImpListener {
        override fun onImpStarted() {
            // Do nothing
        }

        override fun onImpReported(duration: Float, time: Long) {
            // Do nothing
        }

        override fun onImpPaused(duration: Float, time: Long) {
            // Do nothing
        }
    }

    override fun isActive(): Boolean {
        return false
    }
    override fun performAction(scene: String, callback: (() -> Unit)?) {
        ApiRequests.getRecommendByConfig(scene, rcmdConfig, 1,
            object : RequestCallback<RcmdList> {
                override fun onSuccessed(rcmdList: RcmdList) {
                    // A late response after mDetached is set is dropped, so neither the callback
                    // nor the rendering runs.
                    if (mDetached) return 
                    callback?.invoke()
                    renderItems(rcmdList.items ?: emptyList())
                }
                // Failures leave the current cards in place.
                override fun onFailed(status: Int, code: String?, message: String?) = Unit
                override fun onError() = Unit
            })
    }

    override fun reset() {
        renderItems(listOf(null, null, null, null, null, null, null, null))
    }

    private fun renderItems(items: List<CPLTask?>) {
        // Cleared first because every call rebuilds the whole row from the given list.
        itemContainer.removeAllViews()
        val padding = TypedValue.applyDimension(COMPLEX_UNIT_DIP, 10f, 
            context.resources.displayMetrics).toInt()
        // Card width, for example widthPixels 1080 at density 3: padding 30, then (1080 - 150) * 2
        // / 9 = 1860 / 9 = 206 with integer division.
        val width = (context.resources.displayMetrics.widthPixels - padding * 5) * 2 / 9

        // An empty list hides the row, and the loop below adds nothing.
        itemContainer.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        
        items.forEachIndexed { position, cplTask ->
            val itemView = ForyouV3ItemView(context, cplTask, width)
            itemView.tag = cplTask
            itemView.setOnClickListener(itemClickListener)
            
            val impView = RcmdImpView(context)
            impView.addView(itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
            impView.cplTask = cplTask
            impView.page = "native_home_rcmd_list"
            impView.strategy = rcmdConfig.strategy
            
            val layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = padding
            // Every card gets a left margin and only the last also gets a right one, so the row
            // ends with the same gap it starts with.
            if (position == items.size - 1) {
                layoutParams.rightMargin = padding
            }
            itemContainer.addView(impView, layoutParams)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }
}
