/*
 * Card view that inflates layout_float_view and keeps its icon and title views; setAppInfo fills
 * them and makes the whole card clickable.
 */
package pro.xworld.usagewindow

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xworld.free.welfare.game.app.io.R

/**
 * Floating card announcing an app added to the library: its icon and name; a tap runs the given
 * action.
 */
class AppAddFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val ivIcon: ImageView
    private val tvTitle: TextView

    init {
        inflate(context, R.layout.layout_float_view, this)
        ivIcon = findViewById(R.id.icon)
        tvTitle = findViewById(R.id.tv_title)
    }

    fun setAppInfo(context: Context, appName: String?, bitmap: Bitmap?, onClick: () -> Unit) {
        ivIcon.setImageBitmap(bitmap)
        // With no app name, the title falls back to the label of the application owning the given
        // context.
        tvTitle.text = appName ?: context.packageManager.getApplicationLabel(context.applicationInfo)
        // Each call replaces the previous click action.
        setOnClickListener { onClick() }
    }
}
