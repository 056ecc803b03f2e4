/*
 * Pages a fixed list of CPLTask items in a ViewPager, each page being a RcmdImpView that wraps an
 * inflated cover, logo and title layout. The views list is sized once in init to match items.
 * instantiateItem builds a page the first time its position is asked for and reuses the cached
 * page afterwards. destroyItem only detaches the page from the container. Tapping a page opens a
 * product URL in a transparent web view and reports the click with the same page key and strategy.
 */
package pro.xworld.app.views.strategy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.widget.RcmdImpView
import ui.binding.EditorRecommendItemBinding
import androidx.viewpager.widget.PagerAdapter

/**
 * Entries may be null; a null entry still gets a page, with empty title and no image loads.
 */
class ProductPagerAdapter(
    private val items: List<CPLTask?>,
    private val strategy: String,
    private val imageRadius: Int,
    private val logoRadius: Int
) : PagerAdapter() {

    // 每页的视图在首次显示时创建并缓存
    private val views = arrayListOf<RcmdImpView?>()

    /**
     * One null slot per item, so views and items share indices and getCount equals items.size.
     */
    init {
        views.clear()
        for (i in 0 until items.size) {
            views.add(null)
        }
    }

    /**
     * Read from the cache sized in init, so the count is the item count at construction.
     */
    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A cached page is returned with the binding, images and click handler from its first
        // creation.
        var rcmdImpView: RcmdImpView? = views[position]

        if (rcmdImpView == null) {
            val inflater = LayoutInflater.from(container.context)
            // Inflated with no parent, then added to the RcmdImpView filling it in both
            // directions.
            val binding = EditorRecommendItemBinding.inflate(inflater)
            rcmdImpView = RcmdImpView(container.context).apply {
                addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            views[position] = rcmdImpView

            // Position is captured once, which matches each page being built only once per
            // position.
            binding.root.setOnClickListener { onItemClick(position, rcmdImpView, it) }

            rcmdImpView.let { rcmd ->
                rcmd.cplTask = items[position]
                rcmd.page = "native_home_rcmd_list"
                rcmd.strategy = strategy

                binding.titleText.text = items[position]?.title?.trim()

                val imgUrl = items[position]?.imgs?.firstOrNull()
                // A null or empty URL starts no load and sets no placeholder.
                if (!imgUrl.isNullOrEmpty()) {
                    Glide.with(rcmd.context)
                        .asBitmap()
                        .placeholder(R.drawable.cpl_image_placeholder)
                        .load(imgUrl)
                        .transform(CenterCrop(), RoundedCorners(imageRadius))
                        .into(binding.coverImage)
                }

                val logoUrl = items[position]?.logoImageUrl
                // The logo follows the same rule as the cover, using logoRadius and the default
                // task icon as placeholder.
                if (!logoUrl.isNullOrEmpty()) {
                    Glide.with(rcmd.context)
                        .asBitmap()
                        .placeholder(R.mipmap.ic_task_default)
                        .load(logoUrl)
                        .transform(CenterCrop(), RoundedCorners(logoRadius))
                        .into(binding.logoImage)
                }
            }
        }

        // Both new and cached pages are added here, since destroyItem removed them from the
        // container.
        container.addView(rcmdImpView)
        return rcmdImpView
    }

    /**
     * For a null item, null productId and title are passed to buildProductPageUrl and to the
     * report.
     */
    private fun onItemClick(i: Int, rcmdImpView: RcmdImpView?, view: View) {
        val url = ClickWebPageHandler.buildProductPageUrl(
            items[i]?.productId,
            gameName = items[i]?.title
        )
        ClickWebPageHandler.openTransparentWebView(rcmdImpView!!.context, url)
        SAUtils.reportCplClick("native_home_rcmd_list", strategy, items[i]?.productId)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The page stays in views, so a later instantiateItem reuses it instead of inflating
        // again.
        container.removeView(views[position])
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // key.
        return view === obj
    }
}
