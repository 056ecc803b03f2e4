/*
 * Shows a horizontally scrolling row of collection snapshot cards fetched for a scene, followed by
 * an "all" image. performAction requests the snapshots. On success, unless the view is detached,
 * it calls the caller's callback and then renderSnapshots rebuilds the row inside the
 * HorizontalScrollView built in init. Tapping a card opens its task page when the stored user id
 * is positive, or the login screen otherwise. Tapping the "all" image goes through isActive and
 * opens the rank page.
 */
package pro.xworld.app.ui.recommend.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import api.ApiRequests
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.CollectionSnapshot
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.ClickWebPageHandler

@SuppressLint("ViewConstructor")
class StrategySnapshotView(context: Context, rcmdConfig: RcmdConfig) : AbsStrategyView(context) {
    private val config = rcmdConfig
    /**
     * This is the scroller's only child; renderSnapshots clears and refills it on every successful
     * load.
     */
    private var snapshotContainer: LinearLayout

    init {
        val hsv = HorizontalScrollView(context)
        hsv.isHorizontalScrollBarEnabled = false
        // The scroller spans the parent and is as tall as its tallest card.
        addView(hsv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        snapshotContainer = LinearLayout(context)
        snapshotContainer.orientation = LinearLayout.HORIZONTAL
        snapshotContainer.gravity = Gravity.CENTER_VERTICAL
        hsv.addView(snapshotContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun reset() {
    }

    override fun getTagResId(): Int? {
        return R.mipmap.ic_recommend_tag_rank
    }

    /**
     * Besides returning true, it always opens the "task/rank" page, so every call navigates.
     */
    override fun isActive(): Boolean {
        ClickWebPageHandler.openPage(context, "task/rank")
        return true
    }

    override fun performAction(scene:String, callback: (() -> Unit)?) {
        ApiRequests.getCollectionSnapshot(scene, object : RequestCallback<Array<CollectionSnapshot>> {
            override fun onSuccessed(snapshots: Array<CollectionSnapshot>) {
                // mDetached comes from AbsStrategyView; when it is set, the response is dropped
                // and neither the callback nor rendering runs. Errors and failures are ignored,
                // which leaves any earlier cards in place.
                if (mDetached) return
                callback?.invoke()
                renderSnapshots(scene, snapshots)
            }

            override fun onError() {
            }

            override fun onFailed(code: Int, msg: String?, method: String?) {
            }
        })
    }

    private val clickListener = View.OnClickListener { v ->
        onSnapshotItemClicked(context, v)
    }

    private fun onSnapshotItemClicked(context: Context, v: View) {
        // Views whose tag is not a CPLTask are ignored. The destructuring takes the task's first
        // and fifth components as taskId and title.
        val cplTask = v.tag as? CPLTask ?: return
        val (taskId, _, _, _, title) = cplTask
        val userId = UserPrefs.getInstance(v.context).userId
        // Only a positive stored user id opens the task page and reports the click under the
        // configured strategy, with "" when the strategy is null.
        if (userId > 0L) {
            ClickWebPageHandler.openPage(v.context, ClickWebPageHandler.buildTaskUrl(taskId, title = title))
            SAUtils.reportCardClick(
                "native_home_rcmd_list",
                config.strategy?:"",
                taskId
            )
        } else {
            context.startActivity(LoginActivity.createIntent(v.context))
        }
    }

    private fun onMoreClicked(view: View?) {
        isActive()
    }

    private fun renderSnapshots(scene: String, list: Array<CollectionSnapshot>) {
        snapshotContainer.removeAllViews()

        // Sets the left gap before each card: 18dp in the "app_tab_search" scene and 10dp
        // elsewhere.
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if(scene == "app_tab_search") 18f else 10f,
            context.resources.displayMetrics
        ).toInt()
        // Each card is the screen width less 108dp. For example, 1080px at density 3 gives 1080 -
        // 324 = 756px, so with a 30px gap the next card starts on screen.
        val width = context.resources.displayMetrics.widthPixels - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            108f,
            context.resources.displayMetrics
        ).toInt()
        for ((i, it) in list.withIndex()) {
            val ssv = SnapshotListView(context, scene, it, clickListener)
            // Backgrounds and header icons alternate by index: cards 0, 2 and 4 use the first
            // pair, and odd cards use the second.
            if (i%2 == 0) {
                ssv.setBackgroundResource(R.drawable.bg_snapshot)
                ssv.headerImage?.setImageResource(R.mipmap.ic_recommend_snapshot_more)
            } else {
                ssv.setBackgroundResource(R.drawable.bg_snapshot2)
                ssv.headerImage?.setImageResource(R.mipmap.ic_recommend_snapshot_more2)
            }

            val lp = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = margin
            snapshotContainer.addView(ssv, lp)
        }

        // Appended after the cards even when the list is empty, with 24dp on both sides; tapping
        // it reaches isActive through onMoreClicked.
        val iv = ImageView(context)
        iv.setImageResource(R.mipmap.ic_recommend_snapshot_all)

        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            context.resources.displayMetrics
        ).toInt()
        lp.rightMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            context.resources.displayMetrics
        ).toInt()
        iv.setOnClickListener { v: View? -> onMoreClicked(v) }
        snapshotContainer.addView(iv, lp)
    }
}
