/*
 * Shows a row of up to three product icons plus a trailing "more apps" icon, placed with a fixed
 * horizontal offset per item so they overlap. loadProducts resets the index and the data list,
 * trims the input, appends a sentinel item and then calls renderItems. renderItems rebuilds every
 * child from data and registers one click listener on the whole container. That listener hands the
 * full data list, sentinel included, to viewClickListener.
 */
package pro.xworld.app.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.ProductData
import ui.binding.OverlayChildBinding

class OverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var viewClickListener: ((data : List<ProductData>,view : View) -> Unit)? = null
    /**
     * Horizontal step between items in px. With the 30dp fallback width below, neighbouring icons
     * overlap by 6dp.
     */
    private val itemSpacing = 24f.dpToPx()
    private var itemIndex = 0
    var data = mutableListOf<ProductData>()

    fun loadProducts(products: List<ProductData>?, glide: RequestManager) {
        // renderItems increments itemIndex once per item to compute margins. Without this reset,
        // margins would keep growing on every reload.
        itemIndex = 0
        data.clear()
        if (!products.isNullOrEmpty()) {
            // For example, 5 products keep the first 3 and, with the sentinel, render 4 items. A
            // null or empty list renders only the sentinel.
            if (products.size > 3) {
                data.addAll(products.subList(0, 3)) // Take only the first three apps
            }else{
                data.addAll(products)
            }

        }
        // Add an additional item for displaying more apps
        data.add(ProductData(null, -100L, null, null, null, null, 0, 0, null, null, null, 0, null, null))
        // Must run after data is filled, because renderItems iterates data as it stands.
        renderItems(glide)
    }

    private fun renderItems(requestManager : RequestManager) {
        removeAllViews() // Clear previous views
        data.forEach { item ->
            val itemView = OverlayChildBinding.inflate(LayoutInflater.from(context))
            val root = itemView.root
            // When the inflated root has no layout params, it falls back to 30dp wide and parent
            // height.
            val param = root.layoutParams as FrameLayout.LayoutParams? ?: LayoutParams(30f.dpToPx(), ViewGroup.LayoutParams.MATCH_PARENT)
            // Example: the third item (index 2) gets leftMargin 48dp.
            param.leftMargin = itemIndex * itemSpacing
            root.layoutParams = param
            // The -100L id marks the sentinel appended in loadProducts.
            if(item.productId == -100L){
                itemView.ivIcon.setImageResource(R.mipmap.ic_more_app)
            }else {
                // A null logo loads nothing, leaving the icon as the layout defines it.
                item.logo?.let {
                    requestManager.load(item.logo)
                        .placeholder(R.drawable.bg_oval_grey)
                        .error(R.drawable.bg_oval_grey)
                        .transform(CircleCrop())
                        .into(itemView.ivIcon)
                }
            }
            addView(root)
            itemIndex++
        }

        // Each render replaces the previous listener.
        setOnClickListener { viewClickListener?.invoke(data, this) }
    }

    private fun Float.dpToPx(): Int {
        // Uses the system density and rounds half up. At density 2.0, 24dp gives 48 + 0.5, which
        // truncates to 48.
        return (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
