/*
 * Builds a card of up to five recommended tasks from a fixed layout and keeps the first card's
 * flash-sale start label current while the view is on screen. The constructor calls bindItems
 * once, which sizes the slots, loads logos, shows discount badges and attaches the shared click
 * listener. Attaching to a window starts a CountDownTimer whose ticks call refreshFlashSaleState.
 * Once the first task's sale start has passed, that method stops the timer and calls
 * refreshCallback so the owner can rebuild the card. Detaching cancels the timer.
 */
package pro.xworld.app.ui.recommend

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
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
import java.util.Calendar

@SuppressLint("SetTextI18n")
class RecommendDiscount11View(
    context: Context, private val items: List<CPLTask>, private val cplClickListener: View.OnClickListener
) : FrameLayout(context) {

    /**
     * Holds at most one live timer; stopCountdown nulls it so the next startCountdown creates a
     * fresh one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Mirrors window attachment; timer ticks and refreshCallback are skipped while this is false.
     */
    private var attached = false
    var refreshCallback:(()->Unit)? = null
    /**
     * Set when bindItems finishes; nothing in this class reads it.
     */
    var lastRefreshTime:Long = 0

    init {
        bindItems()
    }

    /**
     * startTs is in seconds, so it is scaled to milliseconds; a missing sale gives 0, which is in
     * the past, so the label is empty. A start at or before now also gives an empty label.
     */
    private fun formatFlashSaleTime(task: CPLTask): CharSequence {
        val startMills = (task.tomorrowFlashSale?.startTs ?: 0) * 1000L
        if (startMills <= System.currentTimeMillis()){
            return ""
        }
        val curCal = Calendar.getInstance()
        val curYear = curCal.get(Calendar.YEAR)
        val curDay = curCal.get(Calendar.DAY_OF_YEAR)
        curCal.timeInMillis = startMills
        val fsYear = curCal.get(Calendar.YEAR)
        val fsDay = curCal.get(Calendar.DAY_OF_YEAR)
        val fsMonth = curCal.get(Calendar.MONTH)
        val fsDate = curCal.get(Calendar.DAY_OF_MONTH)
        val fsHour = curCal.get(Calendar.HOUR_OF_DAY)
        val fsMinute = curCal.get(Calendar.MINUTE)
        val hourFlat: String
        // Only day-of-year is compared here, and the year check applies only to the New Year
        // rollover: with now on 31 Dec and the start on 1 Jan, the second branch picks the
        // tomorrow string.
        val sourceString = if(fsDay == curDay) {
           hourFlat = String.format("%02d:%02d", fsHour, fsMinute)
            R.string.discount_time_today
        } else if (fsDay == curDay + 1 || (fsYear == curYear + 1 && fsDay == 1)) {
            hourFlat = String.format("%02d:%02d", fsHour, fsMinute)
            R.string.discount_time_tomorrow
        } else {
            // Day comes before month, and Calendar.MONTH is zero-based, hence the +1: 5 March
            // 09:07 becomes "5/3 09:07".
            hourFlat = String.format("%d/%d %02d:%02d", fsDate, fsMonth + 1, fsHour, fsMinute)
            R.string.discount_time_date
        }
        val text = context.resources.getString(sourceString, hourFlat)
        val spannableString = SpannableString(text)

        // The style span covers only the inserted time text, which is found by searching the
        // formatted resource string.
        val start = text.indexOf(hourFlat)
        val end = start + hourFlat.length;
        spannableString.setSpan(StyleSpan(33),start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString
    }

    private fun bindItems() {
        // Example with 1080 px width at density 3: margin is 30, widthPix is (1080 - 90) / 2 =
        // 495, widthPixInner is (495 - 30) / 2 = 232, and radius is 42.
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            context.resources.displayMetrics
        ).toInt()
        val widthPix = (context.resources.displayMetrics.widthPixels - margin * 3) / 2
        val  widthPixInner = (widthPix - margin) / 2
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            14f,
            context.resources.displayMetrics
        ).toInt()

        inflate(context, R.layout.item_recommend_discount11, this)
        val item1 = findViewById<View>(R.id.item1)
        val item2 = findViewById<View>(R.id.item2)
        val item3 = findViewById<View>(R.id.item3)
        val item4 = findViewById<View>(R.id.item4)
        val item5 = findViewById<View>(R.id.item5)


        // Only the first three slots get computed widths; slots 4 and 5 keep the widths from the
        // layout.
        item1.layoutParams.width = widthPix
        item2.layoutParams.width = widthPixInner
        item3.layoutParams.width = widthPixInner


        // Slots are bound in list order, and each is guarded by the list size. Tasks past the
        // fifth are ignored, and missing tasks leave their slots without a tag or listener.
        if (items.size > 0) {
            val task = items[0]
            val ivLogo = findViewById<ImageView>(R.id.iv_logo1)
            val tvTime = findViewById<TextView>(R.id.tv_time1)
            val tvDiscount = findViewById<TextView>(R.id.tv_discount1)
            // With an empty URL no request is made, so the view keeps whatever the layout gives
            // it.
            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(radius))
                    .into(ivLogo)
            }
            // The discount arrives as a string; if it is absent or unparseable it becomes 0.0 and
            // the badge is hidden. A value of 12.6 rounds to show "-13%".
            val flashSale = task.tomorrowFlashSale?.discount?.toDoubleOrNull() ?: 0.0
            if (flashSale > 0.0) {
                tvDiscount.text = "-" + Math.round(flashSale) + "%"
                tvDiscount.visibility = View.VISIBLE
            } else {
                tvDiscount.visibility = View.GONE
            }
            tvTime.text = formatFlashSaleTime(task)
            // The task is stored as the tag so the shared listener can tell which task was
            // clicked.
            item1.tag = task
            item1.setOnClickListener(cplClickListener)
            // Runs while the view is still being built, when attached is false, so a sale that has
            // already started only stops the timer here and never fires refreshCallback.
            refreshFlashSaleState()
        }

        if (items.size > 1) {
            val task = items[1]
            val ivLogo = findViewById<ImageView>(R.id.iv_logo2)
            val tvDiscount = findViewById<TextView>(R.id.tv_discount2)

            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(radius))
                    .into(ivLogo)
            }
            // Slots 2 to 5 show mchPercent instead of a flash-sale discount, and only when it is
            // at least 1.0. A value of 0.7 hides the badge, and 1.4 shows "-1%".
            val notLowerOnePercent = task.mchPercent != null &&
                    task.mchPercent!! >= 1.0

            if (notLowerOnePercent) {
                tvDiscount.text = "-" + Math.round(task.mchPercent!!) + "%"
                tvDiscount.visibility = View.VISIBLE
            } else {
                tvDiscount.visibility = View.GONE
            }

            item2.tag = task
            item2.setOnClickListener(cplClickListener)
        }

        if (items.size > 2) {
            val task = items[2]
            val ivLogo = findViewById<ImageView>(R.id.iv_logo3)
            val tvDiscount = findViewById<TextView>(R.id.tv_discount3)

            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(radius))
                    .into(ivLogo)
            }
            val notLowerOnePercent = task.mchPercent != null &&
                    task.mchPercent!! >= 1.0

            if (notLowerOnePercent) {
                tvDiscount.text = "-" + Math.round(task.mchPercent!!) + "%"
                tvDiscount.visibility = View.VISIBLE
            } else {
                tvDiscount.visibility = View.GONE
            }

            item3.tag = task
            item3.setOnClickListener(cplClickListener)
        }

        if (items.size > 3) {
            val task = items[3]
            val ivLogo = findViewById<ImageView>(R.id.iv_logo4)
            val tvDiscount = findViewById<TextView>(R.id.tv_discount4)

            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(radius))
                    .into(ivLogo)
            }
            val notLowerOnePercent = task.mchPercent != null &&
                    task.mchPercent!! >= 1.0

            if (notLowerOnePercent) {
                tvDiscount.text = "-" + Math.round(task.mchPercent!!) + "%"
                tvDiscount.visibility = View.VISIBLE
            } else {
                tvDiscount.visibility = View.GONE
            }

            item4.tag = task
            item4.setOnClickListener(cplClickListener)
        }

        if (items.size > 4) {
            val task = items[4]
            val ivLogo = findViewById<ImageView>(R.id.iv_logo5)
            val tvDiscount = findViewById<TextView>(R.id.tv_discount5)
            if (!TextUtils.isEmpty(task.logoImageUrl)) {
                Glide.with(context)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(task.logoImageUrl))
                    .transform(CenterCrop(), RoundedCorners(radius))
                    .into(ivLogo)
            }
            val notLowerOnePercent = task.mchPercent != null &&
                    task.mchPercent!! >= 1.0

            if (notLowerOnePercent) {
                tvDiscount.text = "-" + Math.round(task.mchPercent!!) + "%"
                tvDiscount.visibility = View.VISIBLE
            } else {
                tvDiscount.visibility = View.GONE
            }

            item5.tag = task
            item5.setOnClickListener(cplClickListener)
        }
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * Updates the first slot's label on every tick. The startTs > 0 guard keeps a task with no
     * sale from being treated as already started.
     */
    private fun refreshFlashSaleState() {
        if (items.isNotEmpty()) {
            val task = items[0]
            val tvTime = findViewById<TextView>(R.id.tv_time1)

            tvTime.text = formatFlashSaleTime(task)
            val now = System.currentTimeMillis() / 1000
            val startTs = task.tomorrowFlashSale?.startTs ?: 0
            if (startTs > 0 && startTs < now) {
                // After the start time passes, the label is already empty, and further ticks would
                // change nothing.
                stopCountdown()
                if (attached) {
                    refreshCallback?.invoke()
                }
            }
        }
    }

    private fun startCountdown() {
        // Without a first task or a flash sale, no timer is created, so the label stays as
        // bindItems set it.
        val task = items.firstOrNull()?: return
        task.tomorrowFlashSale ?: return
        if (countDownTimer == null) {
            // Runs up to 10 days and refreshes the label every 101 seconds; it only starts when
            // the first task has a tomorrowFlashSale.
            countDownTimer = object : CountDownTimer(10 * 24 * 3600 * 1000L, 101000L) {
                override fun onTick(p0: Long) {
                    if (attached) {
                        refreshFlashSaleState()
                    }
                }

                override fun onFinish() {

                }
            }
        }
        // Calling start on a timer that is already running restarts its full duration.
        countDownTimer?.start()
    }

    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // Stopping first ensures a re-attach never leaves two timers running.
        stopCountdown()
        startCountdown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        // Cancelling on detach keeps a view that is off screen from ticking; a later attach starts
        // a new timer.
        stopCountdown()
    }
}
