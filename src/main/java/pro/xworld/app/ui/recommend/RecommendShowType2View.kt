/*
 * Renders one CPLTask as a card: with no task it inflates a placeholder layout, otherwise it
 * inflates the full layout and fills in the logo, title, score, category label, tag icons, rebate
 * badge and an image strip. The image strip is built asynchronously. setImgs starts a coroutine
 * that downloads the first image off the main thread to learn its size, then switches to Main to
 * add either one wide image or up to three equal-width images. imgsJob and imgsLoader are shared
 * with the attach and detach callbacks: detaching cancels the job, and reattaching re-runs the
 * stored loader only when that job was cancelled.
 */
package pro.xworld.app.ui.recommend

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.ProductTag

class RecommendShowType2View(context: Context, val task: CPLTask?) : FrameLayout(context) {


    /**
     * Coroutine building the image strip; it stays null for the placeholder card because setImgs
     * is never called.
     */
    private var imgsJob: Job? = null
    /**
     * Closure holding the last setImgs arguments, so a reattach can rebuild the strip with the
     * same images, width and radius.
     */
    private var imgsLoader: (() -> Unit)? = null

    init {
        bind()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A job that finished before cancel was called does not count as cancelled, so a completed
        // strip is kept and only an interrupted or skipped load is restarted.
        if (imgsJob?.isCancelled == true) {
            imgsLoader?.invoke()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops a pending size lookup so it does not later touch a detached view; the job is then
        // marked cancelled, which onAttachedToWindow uses as its restart signal.
        imgsJob?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * A zero-width view with weight 1 takes an equal share of the leftover width; one on each side
     * of a weighted image centres it.
     */
    private fun addSpacer(layout: LinearLayout) {
        val spacer = ImageView(context)
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.weight = 1f
        spacer.layoutParams = lp
        layout.addView(spacer)
    }

    /**
     * Uses a fixed pixel width rather than a weight, so the single landscape image fills exactly
     * the width given to llImage.
     */
    private fun addImage(layout: LinearLayout, width: Int, corner: Int, url: String?) {
        val child = ImageView(context)
        val lp =
            LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.addView(child, lp)
        Glide.with(context).asBitmap().load(Uri.parse(url)).transform(
            CenterCrop(),
            RoundedCorners(corner)
        ).into(child)
    }


    /**
     * With zero width and weight 1, each image added this way gets an equal share of the row,
     * minus its start margin.
     */
    private fun addImageWithMargin(layout: LinearLayout, margin: Int, corner: Int, url: String?) {
        val child = ImageView(context)
        val lp =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.weight = 1f
        lp.marginStart = margin
        layout.addView(child, lp)
        Glide.with(context).asBitmap().load(Uri.parse(url)).transform(
            CenterCrop(),
            RoundedCorners(corner)
        ).into(child)
    }


    /**
     * Returns {width, height} of the decoded bitmap, or null when the context is null or the load
     * throws ExecutionException or InterruptedException; other exceptions, including coroutine
     * cancellation, propagate.
     */
    private suspend fun getBitmapRect(context: Context?, url: String?): IntArray? {
        if (context == null) {
            return null
        }
        return try {
            // Filled inside the IO block and returned after withContext resumes, so callers always
            // get both values set.
            val arr = IntArray(2)
            withContext(Dispatchers.IO) {
                // submit().get() blocks, so it is kept on the IO dispatcher. The target is cleared
                // once the size is read, so the bitmap goes back to Glide.
                val target = Glide.with(context).asBitmap().load(url).submit()
                try {
                    val bitmap = target.get()
                    arr[0] = bitmap.width
                    arr[1] = bitmap.height
                } finally {
                    Glide.with(context).clear(target)
                }
            }
            arr
        } catch (e: ExecutionException) {
            e.printStackTrace()
            null
        } catch (e: InterruptedException) {
            e.printStackTrace()
            null
        }
    }

    private fun bind() {
        if (task == null) {
            // Returns early, so no image job or loader is created for the placeholder.
            inflate(context, R.layout.item_recommend_popular_placeholder, this)
            return
        }

        inflate(context, R.layout.item_recommend_popular, this)

        //图片和标签图标圆角
        val radius_2 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            context.resources.displayMetrics
        ).toInt()

        //app图标圆角
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            context.resources.displayMetrics
        ).toInt()
        val iv_logo = findViewById<ImageView>(R.id.logo)
        val title = findViewById<TextView>(R.id.title)
        val score = findViewById<TextView>(R.id.score)
        val label = findViewById<TextView>(R.id.label)
        val tags = findViewById<LinearLayout>(R.id.tags)
        val clDiscount = findViewById<ConstraintLayout>(R.id.cl_discount)
        val tvRebate = findViewById<TextView>(R.id.tv_per_n)
        val ivRebate = findViewById<ImageView>(R.id.iv_icon)
        val llImage = findViewById<LinearLayout>(R.id.ll_image)

        // Integer half of the screen width in pixels, for example 1080 gives 540; the same value
        // sizes both the image strip and the discount badge.
        val twoThirdWidth =
            context.resources.displayMetrics.widthPixels * 1 / 2

        // Set before setImgs runs, so addImage's fixed width and the weighted images both match
        // this container width.
        llImage.layoutParams.width = twoThirdWidth

        //imgs
        val imgs: List<String>? = task?.imgs
        setImgs(context, llImage, imgs, twoThirdWidth, radius_2)

        //icon
        val logoImageUrl = task?.logoImageUrl
        if (logoImageUrl != null) {
            Glide.with(context)
                .asBitmap()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(logoImageUrl))
                .transform(CenterCrop(), RoundedCorners(radius))
                .into(iv_logo)
        }

        title.text = task?.title?.trim()

        // A null score counts as 0, so only a positive score is shown.
        if ((task?.score ?: 0F) > 0F) {
            // Concatenation gives the default number text, for example 4.5 becomes "4.5".
            score.text = "" + task?.score
            score.visibility = VISIBLE
        } else {
            score.visibility = GONE
        }

        if (!TextUtils.isEmpty(task?.catTitle)) {
            label.text = task?.catTitle
            label.visibility = VISIBLE
            // Depends on score visibility having been set just above; the separator dot appears
            // only when something sits to its left.
            if (score.visibility == VISIBLE) {
                label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.splite_dot, 0, 0, 0)
            } else {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            label.visibility = GONE
        }

        val productTags: List<ProductTag>? = task?.productTags
        if (productTags == null || productTags.isEmpty()) {
            tags.visibility = GONE
        } else {
            tags.visibility = VISIBLE
            // Clears icons before adding new ones; tags without an icon URL are skipped.
            tags.removeAllViews()
            val iconWidth =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    context.resources.displayMetrics
                ).toInt()
            val tagSpace = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                context.resources.displayMetrics
            ).toInt()
            for (tag in productTags) {
                val url = tag.icon
                if (url != null) {
                    val icon = ImageView(context)
                    val lp =
                        LinearLayout.LayoutParams(iconWidth, iconWidth)
                    // Checks childCount rather than the tag index, so skipped tags leave no
                    // leading gap before the first added icon.
                    if (tags.childCount > 0) {
                        lp.leftMargin = tagSpace
                    }
                    Glide.with(context)
                        .asBitmap()
                        .load(Uri.parse(url))
                        .transform(CenterCrop(), RoundedCorners(radius_2))
                        .into(icon)
                    tags.addView(icon, lp)
                }
            }
        }
        val mch = task?.mchPercent
        // The badge is shown only for a rebate of at least 1.0; smaller or null values hide it.
        if (mch != null && mch >= 1.0) {
            // Math.round rounds half up, so 2.5 shows "3" and 1.4 shows "1".
            tvRebate.text = java.lang.Math.round(mch).toString()
            val tagsMch: List<ProductTag>? = task?.productTags
            if (tagsMch != null && !tagsMch.isEmpty()) {
                for (productTag in tagsMch) {
                    // Matches "mch" case-sensitively and uses only the first match; if that tag
                    // has no icon, ivRebate keeps its layout image and the loop still stops.
                    if ("mch".equals(
                            productTag.type,
                            ignoreCase = false
                        )
                    ) {
                        val iconUrl = productTag.icon
                        if (iconUrl != null) {
                            Glide.with(context)
                                .asBitmap()
                                .load(Uri.parse(iconUrl))
                                .transform(CenterCrop())
                                .into(ivRebate)
                        }
                        break
                    }
                }
            }
            clDiscount.layoutParams.width = twoThirdWidth
            clDiscount.visibility = VISIBLE
        } else {
            clDiscount.visibility = GONE
        }
    }

    private fun setImgs(
        context: Context?,
        llImage: LinearLayout,
        imgs: List<String>?,
        twoThirdWidth: Int,
        radius: Int,
    ) {
        // With no context nothing is stored, so a later reattach has no loader to call.
        context ?: return
        // Stored before launching, so a job cancelled by detaching can be restarted with the same
        // arguments.
        imgsLoader = { setImgs(context, llImage, imgs, twoThirdWidth, radius) }
        // The scope is not tied to the view, so imgsJob is the only handle that can stop this
        // work.
        imgsJob = CoroutineScope(Dispatchers.Default).launch {
            // Awaited at once, so the steps run in order; a null size, such as from a failed
            // download, ends the coroutine and leaves llImage untouched.
            val bitmapRect = async {
                getBitmapRect(context, imgs?.firstOrNull())
            }.await() ?: return@launch
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3f,
                context.resources.displayMetrics
            ).toInt()
            // View changes must run on the main thread.
            withContext(Dispatchers.Main) {
                try {
                    // Clearing first keeps a rerun after reattach from doubling the images.
                    llImage.removeAllViews()
                    //第一张图宽不小于高时只显示这一张
                    if (bitmapRect[0] >= bitmapRect[1]) {
                        // A square or landscape first image, for example 800×600, takes the whole
                        // strip width.
                        addImage(llImage, twoThirdWidth, radius, imgs?.first())
                    } else {
                        if (!imgs.isNullOrEmpty()) {
                            // A portrait first image with one or two images shows only the first,
                            // centred between two spacers; the second image is not used.
                            if (imgs.size == 1 || imgs.size == 2) {
                                addSpacer(llImage)
                                addImageWithMargin(llImage, margin, radius, imgs.first())
                                addSpacer(llImage)
                            } else if (imgs.size > 2) {
                                // With three or more images, only the first three are shown, and
                                // the first has no start margin so the row begins flush.
                                for (i in 0 until 3) {
                                    addImageWithMargin(
                                        llImage,
                                        if (i == 0) 0 else margin,
                                        radius,
                                        imgs[i]
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
