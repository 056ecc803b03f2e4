/*
 * Feeds a ViewPager with one rounded, center-cropped image page per store banner and opens the
 * banner's link when a page is tapped. Image views are created lazily in instantiateItem and
 * cached by position in views. A page that is destroyed and later shown again therefore reuses the
 * same view and its loaded image, with no second load.
 */
package pro.xworld.app.ui.main

import androidx.viewpager.widget.PagerAdapter
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import pro.xworld.app.net.bean.StoreBanner
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.UrlUtils

class BannerPagerAdapter(private val banners: List<StoreBanner>) : PagerAdapter() {
    /**
     * One slot per banner, null until that page is first instantiated; its size is the page count.
     */
    private val views: MutableList<ImageView?> = mutableListOf()
    private val imageUrls: MutableList<String?> = mutableListOf()

    init {
        imageUrls.clear()
        val size = banners.size
        for (i in 0 until size) {
            val view = null
            views.add(view)
            imageUrls.add(banners[i].img)
        }
    }

    /**
     * Does nothing when the banner has no link; otherwise opens it with the source "banner" and
     * reports the click.
     */
    private fun onBannerClick(position: Int, container: ViewGroup, view: View) {
        val link = banners[position].link
        if (link != null) {
            UrlUtils.openUrl(
                container.context,
                link,
                "banner"
            )

            SAUtils.reportClick("xbgame_store", "banner", "")
        }
    }

    /**
     * Only detaches the view; it stays cached in views for reuse.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(views[position])
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = views[position]
        if (view == null) {
            view = ImageView(container.context)
            views[position] = view
            view.setOnClickListener {
                onBannerClick(position, container, it)
            }
            // Corner radius of 14 dp in pixels, for example 42 px at a density of 3.0.
            val radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                container.context.resources.displayMetrics
            ).toInt()
            Glide.with(container.context).asBitmap()
                .load(banners[position].component1())
                .transform(CenterCrop(), RoundedCorners(radius))
                .into(view)
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
