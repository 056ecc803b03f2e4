/*
 * Builds one recommendation card for a single task when the view is constructed. With no task it
 * inflates a placeholder card; otherwise it inflates a card showing the task's logo and title. In
 * both cases the tv_build view from the inflated layout is hidden.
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

class RecommendShowType4View @JvmOverloads constructor(
    context: Context,
    val task: CPLTask?
) : FrameLayout(context) {

    init {
        bind()
    }

    fun bind() {
        if (task == null) {
            View.inflate(context, R.layout.item_recommend_toplist_placeholder, this)
            findViewById<View>(R.id.tv_build).isVisible = false
            return
        }
        // Converts 12dp to pixels for the logo's corner radius; at density 2.625 this gives 31.5,
        // which toInt truncates to 31.
        val defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        View.inflate(context, R.layout.item_recommend_toplist, this)
        // This card type does not use the build count, so tv_build is hidden, as it is in the
        // placeholder branch above.
        findViewById<View>(R.id.tv_build).isVisible = false
        val ivLogo: ImageView = findViewById(R.id.iv_logo)
        val tvTitle: TextView = findViewById(R.id.tv_title)

        // TextUtils.isEmpty is true for both null and "", so Glide is asked to load only when
        // there is a real URL; otherwise the ImageView keeps what the layout gives it.
        if (!TextUtils.isEmpty(task.logoImageUrl)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(task.logoImageUrl))
                .transform(CenterCrop(), RoundedCorners(defaultRadius))
                .into(ivLogo)
        }

        // A null title gives null text, which a TextView shows as empty; trim drops surrounding
        // whitespace.
        tvTitle.text = task.title?.trim()
    }

}
