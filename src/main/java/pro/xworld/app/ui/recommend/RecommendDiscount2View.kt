/*
 * Renders one task as a card with a rounded logo, a trimmed title and a discount badge, or shows a
 * placeholder layout when the task is null. All binding happens once in the constructor, and
 * nothing updates afterwards.
 */
package pro.xworld.app.ui.recommend

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.CPLTask

class RecommendDiscount2View constructor(
    context: Context,
    private val task: CPLTask?
) : FrameLayout(context) {

    init {
        bindTask()
    }

    private fun bindTask() {
        // The null branch inflates the placeholder and returns before the logo, title and discount
        // views are looked up.
        task ?: run {
            inflate(context, R.layout.item_recommend_high_build_placeholder, this)
            return
        }
        val corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()
        inflate(context, R.layout.item_recommend_discount2, this)
        val logo = findViewById<ImageView>(R.id.iv_logo)
        val title = findViewById<TextView>(R.id.tv_title)
        val discount = findViewById<TextView>(R.id.tv_discount)

        // A null or empty URL skips loading, so the logo keeps the layout's image.
        if (!TextUtils.isEmpty(task.logoImageUrl)) {
            Glide.with(context).asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(task.logoImageUrl))
                .transform(CenterCrop(), RoundedCorners(corner))
                .into(logo)
        }
        title.text = task.title?.trim()
        val percent = task.mchPercent
        // Percents below 1, or null, hide the badge; 7.4 shows "-7%".
        if (percent != null && percent >= 1) {
            discount.text = "-${Math.round(percent)}%"
            discount.isVisible = true
        } else {
            discount.isVisible = false
        }
    }
}
