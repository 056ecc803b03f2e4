/*
 * Builds a fixed-layout promotion card for up to five tasks; the first task also gets a title, a
 * price and a live countdown to its flash-sale expiry. The constructor inflates and binds
 * everything once. After that, a one-second CountDownTimer redraws the hours, minutes and seconds;
 * it starts on window attachment or resume and is cancelled on detachment or pause. Each tick must
 * pass the active, attached and on-screen checks before it draws, and it asks the owner to reload
 * through refreshCallback when the sale ends or five minutes have passed since the last refresh.
 * Clicks on any bound tile go to the shared listener, with the tile's task stored as its tag.
 */
package pro.xworld.app.ui.recommend

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.CountDownTimer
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

/**
 * Only indices 0 to 4 of items are read; with a shorter list the unmatched tiles get no tag or
 * listener, and entries past the fifth are ignored.
 */
class RecommendDiscount1View constructor(
    context: Context,
    private val items: List<CPLTask>,
    private val cplClickListener: View.OnClickListener
) : FrameLayout(context) {

    private lateinit var tvHour: TextView
    private lateinit var tvMin: TextView
    private lateinit var tvSec: TextView
    private var countDownTimer: CountDownTimer? = null
    /**
     * Mirrors window attachment and gates both onTick drawing and every refreshCallback call.
     */
    private var attached = false
    /**
     * Cleared by pause and set by resume; updateCountdown draws nothing while it is false.
     */
    private var active = false
    /**
     * Reused on every visibility check so a tick does not allocate a new Rect.
     */
    private val visibleRect = Rect()
    /**
     * Invoked only while attached, either when the first task's sale has expired or when more than
     * five minutes have passed since lastRefreshTime.
     */
    var refreshCallback: (() -> Unit)? = null
    /**
     * Wall-clock milliseconds of the last bind or refresh request, compared against the
     * five-minute window in updateCountdown.
     */
    private var lastRefreshTime = 0L

    /**
     * bindItems runs before active is set, so its updateCountdown call meets active == false and
     * returns without drawing.
     */
    init {
        bindItems()
        active = true
    }

    private fun bindItems() {
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        // Example: on a 1080 px screen at density 3 the margin is 30, so linearWith is (1080 - 90)
        // / 2 = 495 and smallWith is (495 - 30) / 2 = 232; item2 and item3 side by side roughly
        // match item1's width.
        val linearWith = (context.resources.displayMetrics.widthPixels - margin * 3) / 2
        val smallWith = (linearWith - margin) / 2
        val corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics).toInt()
        inflate(context, R.layout.item_recommend_discount1, this)
        val item1 = findViewById<View>(R.id.item1)
        val item2 = findViewById<View>(R.id.item2)
        val item3 = findViewById<View>(R.id.item3)
        val item4 = findViewById<View>(R.id.item4)
        val item5 = findViewById<View>(R.id.item5)
        tvHour = findViewById<TextView>(R.id.tv_hour)
        tvMin = findViewById<TextView>(R.id.tv_min)
        tvSec = findViewById<TextView>(R.id.tv_sec)
        item1.layoutParams.width = linearWith
        item2.layoutParams.width = smallWith
        item3.layoutParams.width = smallWith

        // Only the first task fills the title, price and countdown; tiles 2 to 5 show just a logo
        // and a discount.
        if (items.size > 0) {
            val task = items[0]
            val logo = findViewById<ImageView>(R.id.iv_logo1)
            val title = findViewById<TextView>(R.id.tv_title1)
            val price = findViewById<TextView>(R.id.tv_price1)
            val discount = findViewById<TextView>(R.id.tv_discount1)
            // A null or empty URL skips Glide, leaving the ImageView with whatever the layout
            // gives it.
            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context).asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(corner))
                    .into(logo)
            }
            title.text = task.title?.trim()
            // A missing flash sale or price is formatted as 0.0 rather than hiding the price.
            price.text = AppUtils.formatNumber(task.flashSale?.estimatedPriceLocal ?: 0.0, 0)
            val percent = task.mchPercent
            // The badge shows only for percents of at least 1, rounded to the nearest integer:
            // 12.6 gives "-13%", while 0.6 or null hides it.
            if (percent != null && percent >= 1) {
                discount.text = "-${Math.round(percent)}%"
                discount.isVisible = true
            } else {
                discount.isVisible = false
            }

            // The shared listener reads the task back from the clicked view's tag.
            item1.tag = task
            item1.setOnClickListener(cplClickListener)
            updateCountdown()
        }

        if (items.size > 1) {
            val task = items[1]
            val logo = findViewById<ImageView>(R.id.iv_logo2)
            val discount = findViewById<TextView>(R.id.tv_discount2)

            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context).asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(corner))
                    .into(logo)
            }
            val percent = task.mchPercent
            if (percent != null && percent >= 1) {
                discount.text = "-${Math.round(percent)}%"
                discount.isVisible = true
            } else {
                discount.isVisible = false
            }

            item2.tag = task
            item2.setOnClickListener(cplClickListener)
        }

        if (items.size > 2) {
            val task = items[2]
            val logo = findViewById<ImageView>(R.id.iv_logo3)
            val discount = findViewById<TextView>(R.id.tv_discount3)

            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context).asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(corner))
                    .into(logo)
            }
            val percent = task.mchPercent
            if (percent != null && percent >= 1) {
                discount.text = "-${Math.round(percent)}%"
                discount.isVisible = true
            } else {
                discount.isVisible = false
            }

            item3.tag = task
            item3.setOnClickListener(cplClickListener)
        }

        if (items.size > 3) {
            val task = items[3]
            val logo = findViewById<ImageView>(R.id.iv_logo4)
            val discount = findViewById<TextView>(R.id.tv_discount4)

            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context).asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(corner))
                    .into(logo)
            }
            val percent = task.mchPercent
            if (percent != null && percent >= 1) {
                discount.text = "-${Math.round(percent)}%"
                discount.isVisible = true
            } else {
                discount.isVisible = false
            }

            item4.tag = task
            item4.setOnClickListener(cplClickListener)
        }

        if (items.size > 4) {
            val task = items[4]
            val logo = findViewById<ImageView>(R.id.iv_logo5)
            val discount = findViewById<TextView>(R.id.tv_discount5)

            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context).asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(corner))
                    .into(logo)
            }
            val percent = task.mchPercent
            if (percent != null && percent >= 1) {
                discount.text = "-${Math.round(percent)}%"
                discount.isVisible = true
            } else {
                discount.isVisible = false
            }

            item5.tag = task
            item5.setOnClickListener(cplClickListener)

        }
        // Starts the five-minute refresh window from construction time.
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * Returns false when getLocalVisibleRect reports the view fully clipped or off screen;
     * otherwise the result depends only on this view's own visibility.
     */
    private fun isVisibleOnScreen(): Boolean {
        visibleRect.setEmpty()
        if (!getLocalVisibleRect(visibleRect)) {
            return false
        }
        return isVisible
    }

    /**
     * Stops ticking until resume is called.
     */
    fun pause() {
        active = false
        stopTimer()
    }

    /**
     * Cancelling first keeps at most one timer object alive; ticks still draw only while attached.
     */
    fun resume() {
        active = true
        stopTimer()
        startTimer()
    }

    private fun updateCountdown() {
        if (!active) {
            return
        }
        if (items.isEmpty()) {
            return
        }
        // Returns when the first task has no flash sale or expiry; expiredTs is in seconds and is
        // compared with the current time divided by 1000.
        val expiredTs = items[0]?.flashSale?.expiredTs ?: return
        if (!isVisibleOnScreen()) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val currentTs = currentTimeMillis / 1000
        if (expiredTs > 0 && expiredTs > currentTs) {
            // Example: with 3725 seconds remaining, hours is 1, minutes is (3725 % 3600) / 60 = 2
            // and seconds is 5, shown as 01, 02, 05.
            val remainingTime = expiredTs - currentTs
            val hours = remainingTime / 3600
            val minutes = (remainingTime % 3600) / 60
            val seconds = remainingTime % 60
            tvHour.text = String.format("%02d", hours.toInt())
            tvMin.text = String.format("%02d", minutes.toInt())
            tvSec.text = String.format("%02d", seconds.toInt())
        } else {
            // An expiry of 0 or in the past shows 00:00:00, cancels the timer so ticks stop, and
            // asks the owner to reload if attached.
            tvHour.text = "00"
            tvMin.text = "00"
            tvSec.text = "00"
            stopTimer()
            if (attached) {
                refreshCallback?.invoke()
            }
        }
        // 5 * 60 * 1000 = 300000 ms; this check only runs on ticks that passed the earlier checks,
        // so a hidden view requests no refresh.
        val needRefresh = currentTimeMillis - lastRefreshTime > 5 * 60 * 1000
        if (needRefresh) {
            // 5 分钟刷新一次即可
            lastRefreshTime = currentTimeMillis
            if (attached) {
                refreshCallback?.invoke()
            }
        }
    }

    private fun startTimer() {
        // No timer starts when the list is empty or the first task has no flash sale.
        val task = items.firstOrNull()
        task?.flashSale ?: return
        if (countDownTimer == null) {
            // Ticks every 1000 ms for up to 864000000 ms; onFinish does nothing, so ticking ends
            // through stopTimer.
            countDownTimer = object : CountDownTimer(864000000L, 1000) {
                override fun onFinish() {
                    // timer finished
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (attached) {
                        updateCountdown()
                    }
                }
            }
        }
        countDownTimer?.start()
    }

    private fun stopTimer() {
        countDownTimer?.cancel()
        // Clearing the field makes the next startTimer build a fresh timer.
        countDownTimer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set before startTimer so that ticks from the new timer can draw.
        attached = true
        stopTimer()
        startTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // With attached false, refreshCallback stays silent until the view is attached again.
        attached = false
        stopTimer()
    }
}
