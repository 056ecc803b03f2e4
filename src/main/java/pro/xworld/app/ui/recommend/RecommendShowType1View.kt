/*
 * Renders one task as a tile with a square logo, a trimmed title, a formatted contribute count and
 * a hot marker, or shows a placeholder layout when the task is null. Sizing and binding happen
 * once in the constructor.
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
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.utils.AppUtils

class RecommendShowType1View constructor(
    context: Context,
    private val task: CPLTask?
) : FrameLayout(context) {

    init {
        bindTask()
    }

    private fun bindTask() {
        // Returns after the placeholder so no lookups run against views from the high_build
        // layout.
        task ?: run {
            inflate(context, R.layout.item_recommend_high_build_placeholder, this)
            return
        }
        val corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()
        inflate(context, R.layout.item_recommend_high_build, this)
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, context.resources.displayMetrics).toInt()
        // Sized for four logos per row with five margins and a 21 dp left inset: on a 1080 px
        // screen at density 3, (1080 - 150 - 63) / 4 = 216 px, used as both width and height.
        val logoWith = (context.resources.displayMetrics.widthPixels - margin * 5 - left) / 4
        val logo = findViewById<ImageView>(R.id.iv_logo)
        val title = findViewById<TextView>(R.id.tv_title)
        val build = findViewById<TextView>(R.id.tv_build)
        val hot = findViewById<View>(R.id.hot)

        logo.layoutParams.width = logoWith
        logo.layoutParams.height = logoWith

        // A null or empty URL skips loading, so the view keeps the layout's image.
        if (!TextUtils.isEmpty(task.logoImageUrl)) {
            Glide.with(context).asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(task.logoImageUrl))
                .transform(CenterCrop(), RoundedCorners(corner))
                .into(logo)
        }
        title.text = task.title?.trim()
        build.text = AppUtils.formatCount(task.getContributeValue())
        // The hot marker shows only for positive values; zero or below hides it.
        hot.isVisible = task.hot > 0
    }
}
