/*
 * Shows a stake activity: a total figure plus a horizontal row of product pages, inflated from
 * item_recommend_stake. performAction fetches StakeInfo for a scene. Unless the view is detached,
 * it then runs the callback, rebuilds the product pages and updates the total. Product taps open
 * the product's task page when the stored user id is positive, or the login screen otherwise. The
 * "all" button and the trailing image both go through isActive to the "voteV2" page.
 */
package pro.xworld.app.ui.recommend.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import api.ApiRequests
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.StakeInfo
import pro.xworld.app.net.bean.StakeProduct
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler

@SuppressLint("ViewConstructor")
class StrategyStakeView(context: Context, rcmdConfig: RcmdConfig) : AbsStrategyView(context) {
    private val config = rcmdConfig
    private val container: LinearLayout
    /**
     * Shows totalBuild, formatted by AppUtils.formatNumber with 3 as its second argument; a null
     * total is shown as 0.
     */
    private val totalView: TextView

    init {
        inflate(context, R.layout.item_recommend_stake, this)
        container = findViewById(R.id.container)
        totalView = findViewById(R.id.tv_total_build)
        findViewById<View>(R.id.all).setOnClickListener {
            onAllClicked(it)
        }
    }

    private fun onAllClicked(v: View) {
        isActive()
    }

    override fun reset() {
    }

    override fun getTagResId(): Int? {
        return null
    }

    /**
     * Always navigates to "voteV2" before returning true.
     */
    override fun isActive(): Boolean {
        ClickWebPageHandler.openPage(context, "voteV2")
        return true
    }

    override fun performAction(scene: String, callback: (() -> Unit)?) {
        ApiRequests.getStakeActivityInfo(scene, object : RequestCallback<StakeInfo> {
            override fun onSuccessed(stakeInfo: StakeInfo) {
                // A detached view drops the response. Errors and failures are ignored, so the last
                // rendered products and total stay on screen.
                if (mDetached) return
                callback?.invoke()
                // When the product list is null, renderProducts is skipped and the previous pages
                // are not cleared, while the total is still updated.
                stakeInfo.productList?.let {
                    renderProducts(scene,it)
                }
                totalView.text = AppUtils.formatNumber(stakeInfo.totalBuild?.toDouble()?:0.0, 3)
            }

            override fun onError() {
            }

            override fun onFailed(code: Int, msg: String?, method: String?) {
            }
        })
    }

    private val clickListener = View.OnClickListener { v ->
        onProductClicked(context, v)
    }

    private fun onProductClicked(context: Context, v: View) {
        // Views without a StakeProduct tag are ignored. The product id serves both as the task id
        // in the URL and as the reported card id.
        val product = v.tag as? StakeProduct ?: return
        val userId = UserPrefs.getInstance(v.context).userId
        if (userId > 0L) {
            ClickWebPageHandler.openPage(v.context, ClickWebPageHandler.buildTaskUrl(product.productId, title = product.title))
            SAUtils.reportCardClick(
                "native_home_rcmd_list",
                config.strategy ?: "",
                product.productId
            )
        } else {
            context.startActivity(LoginActivity.createIntent(v.context))
        }
    }

    private fun onMoreClicked(view: View?) {
        isActive()
    }

    private fun renderProducts(scene: String, list: List<StakeProduct>) {
        container.removeAllViews()

        // Sets the gap before each page: 18dp in the "app_tab_search" scene and 10dp elsewhere.
        // Each page is the screen width less 108dp.
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if(scene == "app_tab_search") 18f else 10f,
            context.resources.displayMetrics
        ).toInt()
        val width = context.resources.displayMetrics.widthPixels - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            108f,
            context.resources.displayMetrics
        ).toInt()

        // Products are laid out in pages of three
        val count = minOf((list.size + 2) / 3, 4)
        // The page count rounds up to whole pages and is capped at 4. For example, 10 products
        // give 12 / 3 = 4 pages, and 14 products give 5, capped to 4, so products past the twelfth
        // are not shown. An empty list gives no pages.
        for (i in 0 until count) {
            val start = i * 3
            // The last page may be short. With 10 products, the fourth page starts at 9 and ends
            // at min(12, 10) = 10, so it holds one product.
            val products = list.subList(start, minOf(start + 3, list.size))
            // Each page also receives start, its offset in the full list.
            val slv = StakeListView(context, scene, start, products, clickListener)

            val lp = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = margin
            container.addView(slv, lp)
        }

        // The trailing image is added even when there are no products, vertically centred with
        // 24dp on each side.
        val iv = ImageView(context)
        iv.setImageResource(R.mipmap.ic_recommend_snapshot_all)

        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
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
        container.addView(iv, lp)
    }
}
