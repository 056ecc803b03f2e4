/*
 * Inflates the editor-pick card once at construction and fills it later through bind, so the view
 * can exist before its task is known. bind loads the task's first image as a cover and its logo as
 * a small icon, then sets the trimmed title.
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

class EditorItemView @JvmOverloads constructor(
    context: Context,
    val itemWidth: Int
) : FrameLayout(context) {
    init {
        View.inflate(context, R.layout.item_recommend_editor, this)
    }

    fun bind(task: CPLTask?) {
        // A null task leaves the inflated layout untouched, with no cover, logo or title set.
        task ?: return
        // There are two radii: 14dp for the cover and 10dp for the logo. At density 3.0 these
        // convert to 42 and 30 pixels.
        val defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()
        val defaultRadius2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()

        val ivCover: ImageView = findViewById(R.id.iv_cover)
        val ivLogo: ImageView = findViewById(R.id.iv_logo)
        val tvTitle: TextView = findViewById(R.id.tv_title)

        // Only the cover's width is set from itemWidth; its height comes from the layout.
        ivCover.layoutParams.width = itemWidth
        // firstOrNull returns null for a null or empty imgs list, and the isEmpty check below then
        // skips the load.
        val coverUrl = task.imgs?.firstOrNull()
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.drawable.cpl_image_placeholder)
                .load(Uri.parse(coverUrl))
                .transform(CenterCrop(), RoundedCorners(defaultRadius))
                .into(ivCover)
        }

        // The logo is loaded separately, with its own placeholder and the smaller radius, and only
        // when logoImageUrl is non-empty.
        if (!TextUtils.isEmpty(task.logoImageUrl)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(task.logoImageUrl))
                .transform(CenterCrop(), RoundedCorners(defaultRadius2))
                .into(ivLogo)
        }

        tvTitle.text = task.title?.trim()
    }
}
