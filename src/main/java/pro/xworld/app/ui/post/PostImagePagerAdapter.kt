/*
 * Turns a list of post media into pager pages, each a center-cropped ImageView filled by Glide.
 * instantiateItem adds the view to the container and returns the view itself as the page key,
 * which destroyItem removes and isViewFromObject matches by identity.
 */
package pro.xworld.app.ui.post

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import pro.xworld.app.net.bean.MediaType
import pro.xworld.app.net.bean.PostMedia

/**
 * Pager over a post's media: one ImageView a page, showing the image, or the cover of a video.
 */
class PostImagePagerAdapter(private val mediaList: List<PostMedia>) : PagerAdapter() {

    override fun getCount(): Int = mediaList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val media = mediaList[position]
        val view = ImageView(container.context)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        // A video page shows its cover. Any other media shows its url, or its cover when the url
        // is null.
        val url = if (media.type == MediaType.VIDEO) media.cover else media.url ?: media.cover
        Glide.with(container.context).load(url).into(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
