/*
 * Builds a category tile from a CPLCategory when the view is constructed. A null category inflates
 * a placeholder layout and stops there. Otherwise the tile layout is inflated, the logo is loaded
 * with Glide, center-cropped and given rounded corners, and the trimmed title is shown. The logo
 * load is skipped when the logo string is null or empty.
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
import pro.xworld.app.net.bean.CPLCategory

class RecommendCategoryView(context: Context, private val category: CPLCategory?) :
    FrameLayout(context) {

    init {
        bindView()
    }

    private fun bindView() {
        if (category == null) {
            // 造一个 logo，方便排版
            inflate(context, R.layout.item_recommend_category_placeholder, this)
            return
        }
        // Converts 8dp to whole pixels for the corner radius, e.g. 16px at a density of 2.0.
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            context.resources.displayMetrics
        ).toInt()
        inflate(context, R.layout.item_recommend_category, this)
        val ivLogo = findViewById<ImageView>(R.id.iv_logo)
        val tvTitle = findViewById<TextView>(R.id.tv_title)

        if (!TextUtils.isEmpty(category.logo)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(category.logo))
                .transform(CenterCrop(), RoundedCorners(radius))
                .into(ivLogo)
        }
        // A null title stays null through the safe call and leaves the text empty.
        tvTitle.text = category.title?.trim()
    }
}
