// Stand-in for the Mojito image viewer (net.mikaelzero.mojito.Mojito): shows the urls full screen in a
// ViewPager over the current activity; a tap closes it.
package net.mikaelzero.mojito

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

class Mojito {
    companion object {
        private var showing: Dialog? = null

        fun start(context: Context?, builder: MojitoBuilder.() -> Unit) {
            show(context, MojitoBuilder().apply(builder))
        }

        /** Drops the settings of the last viewer once it has shown. */
        fun clean() {
            showing = null
        }

        private fun show(context: Context?, config: MojitoBuilder) {
            if (context == null || config.urls.isEmpty()) return
            val root = MojitoView(context)
            root.setBackgroundColor(Color.BLACK)
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val pager = ViewPager(context)
            pager.adapter = object : PagerAdapter() {
                override fun getCount() = config.urls.size

                override fun isViewFromObject(view: View, item: Any) = view === item

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val image = ImageView(container.context)
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    image.setOnClickListener {
                        config.listener?.onClick(it, 0f, 0f, position)
                        dialog.dismiss()
                    }
                    image.setOnLongClickListener {
                        config.listener?.onLongClick(context as? FragmentActivity, it, 0f, 0f, position)
                        true
                    }
                    Glide.with(image).load(config.urls[position]).into(image)
                    container.addView(image)
                    return image
                }

                override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                    container.removeView(item as View)
                }
            }
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    config.listener?.onViewPageSelected(position)
                }
            })
            pager.currentItem = config.position.coerceIn(0, config.urls.size - 1)
            root.addView(pager, FrameLayout.LayoutParams(-1, -1))
            config.indicator?.attach(root)
            dialog.setContentView(root)
            dialog.setOnDismissListener { config.listener?.onMojitoViewFinish(pager.currentItem) }
            config.listener?.onStartAnim(pager.currentItem)
            dialog.show()
            showing = dialog
            config.indicator?.onShow(pager)
            root.post { config.listener?.onShowFinish(root, false) }
        }
    }
}
