/*
 * Builds a square-icon task card at construction, with the logo's width and height both set to
 * size pixels. A null task gets the shared placeholder layout, sized the same way. Otherwise the
 * card shows the rounded logo, the trimmed title, a hot marker and a no-install marker.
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
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask

class ForyouV3ItemView @JvmOverloads constructor(
    context: Context,
    val task: CPLTask?,
    val size: Int
) : FrameLayout(context) {

    init {
        bind()
    }

    fun bind() {
        // Sizing the placeholder's logo as well keeps empty slots the same size as filled ones.
        if (task == null) {
            View.inflate(context, R.layout.item_recommend_high_build_placeholder, this)
            val ivLogo: ImageView = findViewById(R.id.iv_logo)
            ivLogo.layoutParams.width = size
            ivLogo.layoutParams.height = size
            return
        }
        // Converts the 14dp corner radius to pixels; at density 2.75 it is 38.5, truncated to 38.
        val defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()

        View.inflate(context, R.layout.item_recommend_foryou_v3, this)
        val ivLogo: ImageView = findViewById(R.id.iv_logo)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        val hot: View = findViewById(R.id.hot)
        val no_install: View = findViewById(R.id.no_install)
        ivLogo.layoutParams.width = size
        ivLogo.layoutParams.height = size

        // No request is made for an empty or null logo URL, so the placeholder drawable is not
        // applied either.
        if (!TextUtils.isEmpty(task.logoImageUrl)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(task.logoImageUrl))
                .transform(CenterCrop(), RoundedCorners(defaultRadius))
                .into(ivLogo)
        }

        tvTitle.text = task.title?.trim()
        // isVisible sets VISIBLE or GONE, so a hot value of 0 or below removes the marker from the
        // layout.
        hot.isVisible = task.hot > 0
        // The no-install marker shows only when needInstall is false.
        no_install.isVisible = task.needInstall.not()
    }

}
