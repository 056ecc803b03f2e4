/*
 * Inflates a floating panel and binds its views once. updateInfo, setAppName and setRunningTime
 * all write the same title view, so the last call wins. Collapse clicks go to whatever callback is
 * set at click time.
 */
package pro.xworld.usagewindow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xworld.free.welfare.game.app.io.R

class FloatServiceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    lateinit var ivIcon : ImageView
    lateinit var vCollapse : View
    lateinit var tvTitle : TextView
    lateinit var tvTime : TextView

    /**
     * Read on each click, so it can be set or cleared after construction; null makes clicks do
     * nothing.
     */
    var onCollapseClickedListener : Callback? = null

    init {
        // Runs before any setter can be called, since the lateinit fields throw until initViews
        // assigns them.
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.layout_float_service_view, this)

        vCollapse = findViewById(R.id.collapse)
        ivIcon = findViewById(R.id.icon)
        tvTitle = findViewById(R.id.tv_title)
        tvTime = findViewById(R.id.tv_time)

        vCollapse.setOnClickListener {
            onCollapseClickedListener?.onFinished()
        }
    }


    fun updateInfo(icon: String?, title: String, desc: String){
        tvTitle.text = title
        tvTime.text = desc
    }

    fun setAppName(appName: String){
        tvTitle.text = appName
    }

    fun setCollapse(hide: Boolean){
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        vCollapse.visibility = if(hide) View.INVISIBLE else View.VISIBLE
    }

    fun setRunningTime(time: Long){
        // Integer division drops the remainder: 125 gives 2.
        var minute = time / 60
        tvTitle.text = resources.getString(R.string.window_usage_minute_title)
        tvTime.text = resources.getString(R.string.window_usage_minute_format, minute)
    }

}
