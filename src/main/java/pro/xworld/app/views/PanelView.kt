/*
 * Shows a tip built from two strings joined together, with tip2 styled through SpanUtil, and makes
 * the whole view clickable.
 */
package pro.xworld.app.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import pro.xworld.app.utils.SpanUtil
import ui.binding.SpritePanelTipBinding

class PanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: SpritePanelTipBinding

    init {
        binding = SpritePanelTipBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setTips(tip1 : String, tip2: String, click: () -> Unit){
        // Styles only the tip2 portion of the joined text. Calling this again replaces the
        // previous text.
        SpanUtil.newSpanGroup(tip1 + tip2).addText(tip2).setTextStyle(3).applyTo(binding.tip)
        // Alpha-zero highlight, so touching spans in the text shows no highlight box.
        binding.tip.highlightColor = Color.parseColor("#00000000")
        // Each call replaces any earlier click handler.
        setOnClickListener { click() }
    }
}
