/*
 * Tab that shows an app icon loaded from a URI string and toggles a red count indicator, both
 * inside the inflated LayoutRecentlyApp layout.
 */
package pro.xworld.app.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ui.binding.LayoutRecentlyAppBinding

class RecentlyTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutRecentlyAppBinding

    init {
        binding = LayoutRecentlyAppBinding.inflate(LayoutInflater.from(context), this, true)
    }



    fun loadImage(uri : String, cornerRadius : Int){
        // The URI string is loaded as a bitmap, center-cropped, then given corners of cornerRadius
        // px. Glide applies the transformations in that order.
        Glide.with(context)
            .asBitmap()
            .load(Uri.parse(uri))
            .transform(CenterCrop(), RoundedCorners(cornerRadius))
            .into(binding.icon)
    }

    fun setIndicatorVisible(needHide : Boolean){
        // Passing true shows the indicator. False makes it INVISIBLE, which keeps its layout
        // space.
        binding.redCountView.visibility = if (needHide) VISIBLE else INVISIBLE
    }
}
