/*
 * Builds one recommendation card for a collection when the view is constructed. A null collection
 * gets a placeholder layout. Otherwise the card's image comes from the collection's cover and its
 * text is the trimmed title.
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
import pro.xworld.app.net.bean.CPLCollection

class RecommendShowTypeCollectionView @JvmOverloads constructor(
    context: Context,
    val collection: CPLCollection?
) : FrameLayout(context) {

    init {
        bind()
    }

    fun bind() {
        if (collection == null) {
            View.inflate(context, R.layout.item_recommend_collection_placeholder, this)
            return
        }

        // Converts 12dp to pixels and truncates the result; at density 3.0 it is 36.
        val defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        View.inflate(context, R.layout.item_recommend_collection, this)
        val ivLogo: ImageView = findViewById(R.id.iv_logo)
        val tvTitle: TextView = findViewById(R.id.tv_title)

        // Glide loads only when coverImg is non-empty. The placeholder icon shows until the bitmap
        // arrives. CenterCrop runs before RoundedCorners, so the corners are rounded on the
        // cropped image.
        if (!TextUtils.isEmpty(collection.coverImg)) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(collection.coverImg))
                .transform(CenterCrop(), RoundedCorners(defaultRadius))
                .into(ivLogo)
        }

        tvTitle.text = collection.title?.trim()
    }
}
