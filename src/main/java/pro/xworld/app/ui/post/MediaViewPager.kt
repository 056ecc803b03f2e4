/*
 * Shows a post's media list in a ViewPager, with a dot indicator and an "n/total" text counter
 * that are kept in sync with the selected page.
 */
package pro.xworld.app.ui.post

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.PostMedia
import pro.xworld.app.views.IndicatorView

class MediaViewPager constructor(
    context: Context
) : FrameLayout(context) {

    private lateinit var viewPager: ViewPager
    private lateinit var indicatorView: IndicatorView
    private lateinit var tvIndicatorView: TextView

    private var adapter: PostImagePagerAdapter? = null

    /**
     * The views are inflated in the constructor, so the lateinit fields are set before
     * setMediaList can run.
     */
    init {
        initViews()
    }


    private fun initViews() {
        inflate(getContext(), R.layout.layout_postdetail_viewpager, this)
        viewPager = findViewById(R.id.viewpager)
        indicatorView = findViewById(R.id.iv_indicator)
        tvIndicatorView = findViewById(R.id.tv_indicator)
    }

    /**
     * Creates a new adapter for each list and resets both indicators to the first page.
     */
    fun setMediaList(mediaList: List<PostMedia>) {
        adapter = PostImagePagerAdapter(mediaList)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Positions start at zero, so selecting index 1 of 3 items shows "2/3".
            override fun onPageSelected(position: Int) {
                indicatorView.setCurrentIndex(position)
                tvIndicatorView.text = "${position + 1}/${mediaList.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        indicatorView.setCount(mediaList.size)
        indicatorView.setCurrentIndex(0)
        // With zero items or one item, both indicators are hidden and only the pager is visible.
        indicatorView.visibility = if (mediaList.size > 1) View.VISIBLE else View.GONE
        tvIndicatorView.visibility = if (mediaList.size > 1) View.VISIBLE else View.GONE
        // Initial counter for the first page, for example "1/4" for four items.
        tvIndicatorView.text = "${1}/${mediaList.size}"
    }
}
