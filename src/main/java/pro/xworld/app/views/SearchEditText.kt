/*
 * An EditText whose end compound drawable acts as a clear button. updateDelIcon adds or removes
 * that drawable after every text change, on focus changes and once at creation. onTouchEvent
 * treats a finger lifted over that area as a clear.
 */
package pro.xworld.app.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.xworld.free.welfare.game.app.io.R

/**
 * Search input with a clear icon (drawableDel) at the end, shown while focused and not empty;
 * tapping the icon empties the text.
 */
class SearchEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val delDrawable: Drawable?

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText, defStyleAttr, 0)
        // When the attribute is not set, the built-in delete icon is used instead.
        delDrawable = a.getDrawable(R.styleable.SearchEditText_drawableDel)
            ?: ContextCompat.getDrawable(context, R.mipmap.ic_delete)
        a.recycle()
        // setCompoundDrawablesRelative uses the drawable's own bounds. Without these bounds the
        // icon would have no size.
        delDrawable?.setBounds(0, 0, delDrawable.intrinsicWidth, delDrawable.intrinsicHeight)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateDelIcon()
        })
        updateDelIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateDelIcon()
    }

    private fun updateDelIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        val d = compoundDrawablesRelative
        // compoundDrawablesRelative is ordered start, top, end, bottom. Only the end slot changes,
        // so any other drawables are kept.
        setCompoundDrawablesRelative(d[0], d[1], if (show) delDrawable else null, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val del = compoundDrawablesRelative[2]
        // Only ACTION_UP is checked. Down and move events still reach super, so the cursor and
        // selection behave as usual.
        if (del != null && event.action == MotionEvent.ACTION_UP) {
            // In right-to-left layouts the end drawable sits on the left. For example, with width
            // 600, paddingEnd 20 and a 48px icon in left-to-right layout, a hit needs x >= 532.
            val onIcon = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                event.x <= paddingStart + del.bounds.width()
            } else {
                event.x >= width - paddingEnd - del.bounds.width()
            }
            if (onIcon) {
                // Clearing fires the text watcher, which removes the icon. Returning true keeps
                // super from handling this lift.
                text?.clear()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
