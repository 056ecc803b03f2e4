/*
 * Builds a card of offer campaigns and adds it to a given LinearLayout. requestAction fetches
 * campaigns from ApiRequests.getOfferList using the config's strategy, and on success passes them
 * to showCampaigns. showCampaigns shows the first campaign's banner as a cropped cover and up to
 * four logos. Cover decoding runs in a Main-bound coroutine scope with its work on IO, and release
 * cancels pending cover jobs. Taps on the cover or a logo open a transparent web page under the
 * "offer" path.
 */
package pro.xworld.app.views.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.ApiRequests
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.Campaign
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.utils.ClickWebPageHandler
import ui.binding.ItemRecommendOfferCenterBinding
import pro.xworld.usagewindow.BitmapUtils

class StrategyOfferCenterView(
    context: Context,
    container: LinearLayout,
    private val config: RcmdConfig?
) : BaseStrategyView(context) {

    /**
     * Inflated without a parent; init attaches it with explicit layout params.
     */
    private val binding = ItemRecommendOfferCenterBinding.inflate(LayoutInflater.from(context), null, false)
    private val coverRadius = getDimen(12f)
    /**
     * SupervisorJob keeps one failed cover job from cancelling the others, and cancelChildren in
     * release leaves the scope usable for later loads.
     */
    private val coverScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val margin = getDimen()
        // Width is the screen width minus both side margins; with a 1080 px screen and a 40 px
        // margin, the card is 1000 px wide.
        layoutParams.width = context.resources.displayMetrics.widthPixels - margin * 2
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin
        container.addView(binding.root, layoutParams)

        // hasData is called for its side effect of opening the offer page; its return value is
        // discarded.
        binding.ivCover.setOnClickListener {
            hasData()
        }
    }

    override fun getTargetView(): View = binding.root

    /**
     * Always returns true and opens the offer web page each time it is called.
     */
    override fun hasData(): Boolean {
        ClickWebPageHandler.openTransparentWebView(context, "offer")
        return true
    }

    override fun isAvailable(): Boolean = true

    override fun requestAction(scene: String, callback: ((Boolean, String) -> Unit)?) {
        // With no config, no request is made and the callback is never invoked.
        if (config == null) return
        val strategy = config.strategy ?: "rcmd_strategy_shareoffer"

        ApiRequests.getOfferList(strategy, object : RequestCallback<Array<Campaign>> {
            override fun onSuccessed(campaigns: Array<Campaign>?) {
                // When isActive() is true, this returns before the callback, so the caller gets no
                // result for this request.
                if (isActive()) {
                     return
                }
                // The flag is true only for a non-empty array; the message is passed even on
                // success, so callers must check the flag first.
                callback?.invoke(!campaigns.isNullOrEmpty(), "configs_is_empty")
                // Drawing errors are swallowed so that the result already delivered to the
                // callback stands.
                try {
                    showCampaigns(campaigns)
                } catch (ignore: Exception) {
                }
            }

            override fun onError() {
                callback?.invoke(false, "onError")
            }

            override fun onFailed(errCode: Int, errMsg: String?, extraData: String?) {
                callback?.invoke(false, "$errCode:$errMsg")
            }
        })
    }

    override fun refresh() {
    }

    override fun release() {
        coverScope.coroutineContext.cancelChildren()
    }

    @SuppressLint("CheckResult")
    fun setCover(glide: RequestManager, url: String?) {
        // Each call starts a new Main job, cancelled at release, so with overlapping calls the last
        // load to finish sets the cover.
        coverScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                try {
                    // submit().get() blocks until the bitmap is ready, which is why this runs on
                    // the IO dispatcher.
                    val bitmap = glide.asBitmap().load(url).submit().get()
                    val width = bitmap.width
                    // Integer math: a width of 710 gives a height of 710 * 170 / 355 = 340,
                    // cropped from the top-left.
                    val height = width * 170 / 355 //图片的高度：图片的宽度 = 170 : 355
                    val finalCoverBitmap =
                        BitmapUtils.cropBitmap(bitmap, 0, 0, width, height, false)
                    BitmapUtils.toDrawable(finalCoverBitmap)
                } catch (e: Exception) {
                    // Any load or crop failure yields null, which shows the placeholder below.
                    null
                }
            }
            // Uses the same isActive() gate as requestAction, skipping the view update when it is
            // true.
            if (this@StrategyOfferCenterView.isActive()) return@launch
            try {
                if (bitmap == null) {
                    binding.ivCover.setImageResource(R.drawable.cpl_image_placeholder)
                    return@launch
                }
                binding.ivCover.setImageDrawable(bitmap)
            } catch (ignore: Exception) {
            }
        }
    }

    fun bindLogo(glide: RequestManager, logo: String, productId: Long?, imageView: ImageView) {
        glide.load(logo)
            .placeholder(R.mipmap.ic_task_default)
            .transform(CenterCrop(), RoundedCorners(coverRadius))
            .into(imageView)

        // A productId of 42 opens "offer/42"; a null productId opens "offer".
        val path = productId?.let { "/$it" } ?: ""
        imageView.setOnClickListener {
            ClickWebPageHandler.openTransparentWebView(context, "offer$path")
        }
    }

    @SuppressLint("NewApi")
    fun applyTitleGradient() {
        val textPaint = binding.tvTitle.paint
        // The gradient width is estimated as text size times character count; CLAMP extends the
        // end colours past that width.
        val gradient = LinearGradient(0f, 0f,
            textPaint.textSize * binding.tvTitle.text.length,
            0f,
            Color.parseColor("#FF87FFB7"),
            Color.parseColor("#FF55C1FF"),
            Shader.TileMode.CLAMP
        )
        textPaint.shader = gradient
        binding.tvTitle.invalidate()
    }

    fun showCampaigns(campaigns: Array<Campaign>?) {
        // A null or empty list leaves the view untouched, so no gradient, cover or logos are set.
        if (campaigns.isNullOrEmpty()) return
        applyTitleGradient()
        val glide = Glide.with(context)
        // 1. cover
        val cover = campaigns.firstOrNull()?.banner
        if (cover.isNullOrEmpty()) {
            binding.ivCover.setImageResource(R.drawable.cpl_image_placeholder)
        } else {
            setCover(glide, cover)
        }

        // 2. logos
        for (i in 0 until min(4, campaigns.size)) {
            when (i) {
                0 -> binding.ivLogo1
                1 -> binding.ivLogo2
                2 -> binding.ivLogo3
                3 -> binding.ivLogo4
                else -> null
            }?.run {
                visibility = View.VISIBLE
                // A missing logo is passed to Glide as an empty string, so the default image from
                // bindLogo is shown.
                val logo = campaigns[i].logo ?: ""
                bindLogo(glide, logo, campaigns[i].productId, this)
            }
        }
    }
}
