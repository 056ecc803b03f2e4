/*
 * Renders a daily recommendation card with up to five app logos in a row, a lottery award amount
 * and an hours, minutes and seconds countdown to the lottery's endTime. Construction inflates the
 * layout and fills it once. Attaching to a window starts a one-second CountDownTimer whose ticks
 * redraw the countdown, and detaching cancels and drops it. The attached flag and the timer field
 * are shared by the lifecycle callbacks and the ticks.
 */
package pro.xworld.app.ui.recommend

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import kotlin.math.min
import pro.xworld.app.net.bean.DailyApps
import pro.xworld.app.utils.AppUtils

internal class DailyAppsView @JvmOverloads constructor(
    context: Context,
    private val dailyApps: DailyApps
) : FrameLayout(context) {

    private var countDownTimer: CountDownTimer? = null
    private var attached = false
    init {
        bindViews()
    }

    private fun bindViews() {
        val pxH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, context.resources.displayMetrics).toInt()
        val pxAp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        // Square icon side: screen width minus six 15dp gaps and two 10dp gaps, split five ways;
        // at 1080px wide and density 3 that is (1080 - 270 - 60) / 5 = 150px.
        val wsH = (context.resources.displayMetrics.widthPixels - pxH * 6 - pxAp * (3 - 1)) / 5
        val pxRound = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()

        inflate(context, R.layout.item_recommend_daily_apps, this)
        val d = findViewById<LinearLayout>(R.id.apps)
        val tvA = findViewById<TextView>(R.id.tv_award)
        val params = LinearLayout.LayoutParams(wsH, wsH)
        params.leftMargin = pxH

        // Caps the row at five icons; a null app list yields none.
        val count = min(5, dailyApps.rcmdApps?.size ?: 0)
        for(i in 0 until count) {
            val v = ImageView(context)
            val logo = dailyApps.rcmdApps?.get(i)?.logo
            // A null or empty logo skips Glide, so that slot stays a blank ImageView without the
            // placeholder.
            if (!TextUtils.isEmpty(logo)) {
                Glide.with(context).asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(logo))
                    .transform(CenterCrop(), RoundedCorners(pxRound))
                    .into(v)
            }
            d.addView(v, params)
        }

        val lottery = dailyApps.lottery
        // A missing lottery or award shows as 0.
        val award = lottery?.awardUsdt ?: 0.toDouble()
        tvA.text = AppUtils.formatNumber(award, 0)

        // Draws the countdown once now, so it is correct before any timer tick.
        updateCountdownText()
    }

    private fun updateCountdownText() {
        val lottery = dailyApps.lottery ?: return
        val endTime = lottery.endTime ?: return

        val tv1 = findViewById<TextView>(R.id.tv_hour)
        val tv2 = findViewById<TextView>(R.id.tv_min)
        val tv3 = findViewById<TextView>(R.id.tv_sec)

        // endTime is compared with the clock in seconds, so it is read as epoch seconds; a
        // non-positive or past value shows 00:00:00.
        if(endTime <= 0 || endTime <= System.currentTimeMillis() / 1000) {
            tv1.text = "00"
            tv2.text = "00"
            tv3.text = "00"
        } else {
            // Example: 3725 seconds left gives h = 1, m = 125, min = 2, sec = 5, shown as
            // 01:02:05. Hours are not wrapped at 24.
            val countdown = endTime - System.currentTimeMillis() / 1000
            val h = (countdown / 3600).toInt()
            val m: Long = countdown % 3600
            val min = (m / 60).toInt()
            val sec = (countdown % 60).toInt()

            tv1.text = String.format("%02d", h)
            tv2.text = String.format("%02d", min)
            tv3.text = String.format("%02d", sec)
        }
    }

    private fun startCountdown() {
        if(countDownTimer == null) {
            // ticks every second for up to ten days
            countDownTimer = object : CountDownTimer(24 * 3600 * 1000 * 10L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Ticks redraw the text only while the view is attached.
                    if(attached) {
                        updateCountdownText()
                    }
                }
                // Once the ten days run out, ticks stop and the text stays as last drawn.
                override fun onFinish() {}
            }
        }
        countDownTimer?.start()
    }

    private fun stopCountdown() {
        countDownTimer?.cancel()
        // Clearing the field makes the next startCountdown build a new timer.
        countDownTimer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // Cancel then start, so each attach begins with a fresh timer instead of leaving an
        // earlier one running.
        stopCountdown()
        startCountdown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        stopCountdown()
    }
}
