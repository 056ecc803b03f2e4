/*
 * Builds a recommendation card for a task from its first image rather than its logo. A null task
 * inflates a placeholder layout instead. All binding happens once, from init.
 */
package pro.xworld.app.ui.recommend

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask

class RecommendWeb3View @JvmOverloads constructor(
    context: Context,
    val task: CPLTask?
) : FrameLayout(context) {

    init {
        bind()
    }

    fun bind() {
        if (task == null) {
            View.inflate(context, R.layout.item_recommend_web3_laceholder, this)
            return
        }
        // Uses an 8dp corner radius, smaller than the other cards; at density 2.0 this is 16
        // pixels.
        val defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()
        View.inflate(context, R.layout.item_recommend_web3, this)
        val ivLogo: ImageView = findViewById(R.id.iv_logo)
        val tvTitle: TextView = findViewById(R.id.tv_title)

        // firstOrNull gives null for a null or empty imgs list. TextUtils.isEmpty then rejects
        // that null, as well as an empty first string.
        val url = task.imgs?.firstOrNull()
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.drawable.cpl_image_placeholder)
                .load(Uri.parse(url))
                .transform(CenterCrop(), RoundedCorners(defaultRadius))
                .into(ivLogo)
        }

        tvTitle.text = task.title?.trim()
    }
}
