/*
 * Builds a square-icon task card at construction, with the logo sized to size by size pixels. A
 * null task inflates the shared placeholder and sizes its logo the same way. A real task also gets
 * a formatted count in tv_build and a hot marker beside its title.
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
import pro.xworld.app.utils.AppUtils

class HighBuildItemView @JvmOverloads constructor(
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
        // Converts 14dp to pixels and truncates the result; at density 3.5 this is 49.
        val defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()

        View.inflate(context, R.layout.item_recommend_high_build, this)
        val ivLogo: ImageView = findViewById(R.id.iv_logo)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        val tvBuild: TextView = findViewById(R.id.tv_build)
        val hot: View = findViewById(R.id.hot)
        ivLogo.layoutParams.width = size
        ivLogo.layoutParams.height = size

        // Glide loads the logo only when the URL is non-empty. CenterCrop fills the square box
        // first, then RoundedCorners rounds the cropped bitmap.
        if (!TextUtils.isEmpty(task.logoImageUrl)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(task.logoImageUrl))
                .transform(CenterCrop(), RoundedCorners(defaultRadius))
                .into(ivLogo)
        }

        tvTitle.text = task.title?.trim()
        // The count under tv_build is the task's contribute value passed through
        // AppUtils.formatCount.
        tvBuild.text = AppUtils.formatCount(task.getContributeValue())
        // A hot value above zero shows the marker; zero or below hides it with GONE.
        hot.isVisible = task.hot > 0
    }
}
