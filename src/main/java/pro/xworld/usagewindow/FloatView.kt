/*
 * Inflates a floating info panel and binds its icon, title and time views. showInfo loads a remote
 * icon through Glide with rounded corners and sets both texts. setAppName and setRunningTime each
 * change one text only.
 */
package pro.xworld.usagewindow

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R

class FloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    lateinit var ivIcon : ImageView
    lateinit var tvTitle : TextView
    lateinit var tvTime : TextView

    init {
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.layout_float_view, this)

        ivIcon = findViewById(R.id.icon)
        tvTitle = findViewById(R.id.tv_title)
        tvTime = findViewById(R.id.tv_time)
    }

    /**
     * 展示窗口信息
     */
    fun showInfo(icon: String?, title: String, desc: String){
        // Only http or https URLs load; a null or other value leaves the previous image in place.
        if(URLUtil.isNetworkUrl(icon)){
            // Converts 16dp to pixels for the corner radius, so a 3.0 density screen gets 48 px;
            // toInt truncates any fraction.
            val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics)
            Glide.with(context).asBitmap().load(Uri.parse(icon))
                .transform(RoundedCorners(size.toInt()))
                .into(ivIcon)
        }
        tvTitle.text = title
        tvTime.text = desc
    }

    /**
     * 设置App名称
     */
    fun setAppName(appName: String){
        tvTitle.text = appName
    }

    /**
     * 设置页面运行时长
     */
    fun setRunningTime(time: Long){
        // Splits time by 60 into two zero-padded fields: 125 gives "02:05". The first field can
        // grow past two digits, so 6000 gives "100:00".
        tvTime.text = String.format("%02d:%02d", time / 60, time % 60)
    }

}
