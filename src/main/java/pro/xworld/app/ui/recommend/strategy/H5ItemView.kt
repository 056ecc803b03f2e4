/*
 * Builds a square-icon task card from the H5 layout at construction, with the logo sized to size
 * by size pixels. A null task inflates the same placeholder the other square cards use, with its
 * logo sized alike. A real task shows its rounded logo and trimmed title.
 */
package pro.xworld.app.ui.recommend.strategy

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

class H5ItemView @JvmOverloads constructor(
    context: Context,
    val task: CPLTask?,
    val size: Int
) : FrameLayout(context) {
    init {
        bind()
    }

    fun bind() {
        if (task == null) {
            View.inflate(context, R.layout.item_recommend_high_build_placeholder, this)
            val ivLogo: ImageView = findViewById(R.id.iv_logo)
            ivLogo.layoutParams.width = size
            ivLogo.layoutParams.height = size
            return
        }
        // Converts 14dp to pixels for the logo corners; at density 2.0 this is 28.
        val defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()

        View.inflate(context, R.layout.item_recommend_h5, this)
        val ivLogo: ImageView = findViewById(R.id.iv_logo)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        // Width and height both come from size, so the logo's layout box is square whatever the
        // layout declares.
        ivLogo.layoutParams.width = size
        ivLogo.layoutParams.height = size

        // Without a logo URL no Glide request is made, and the placeholder drawable is not applied
        // either.
        if (!TextUtils.isEmpty(task.logoImageUrl)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(task.logoImageUrl))
                .transform(CenterCrop(), RoundedCorners(defaultRadius))
                .into(ivLogo)
        }

        tvTitle.text = task.title?.trim()
    }
}
