package pro.xworld.app.views.bottomtab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ui.binding.LayoutRoundMessageBinding

/**
 * Badge of a bottom tab: a red dot (oval) for "has message", or a count (msg) that takes its place.
 */
class RoundMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutRoundMessageBinding.inflate(LayoutInflater.from(context), this, true)
    private var messageNumber = 0
    private var hasMessage = false

    init {
        binding.oval.visibility = View.INVISIBLE
        binding.msg.visibility = View.INVISIBLE
    }

    /** A count above zero hides the dot; more than 99 shows "99+". */
    fun setMessageNumber(number: Int) {
        messageNumber = number
        if (number > 0) {
            binding.oval.visibility = View.INVISIBLE
            binding.msg.visibility = View.VISIBLE
            binding.msg.textSize = if (number < 10) 12f else 10f
            binding.msg.text = if (number <= 99) number.toString() else "99+"
        } else {
            binding.msg.visibility = View.INVISIBLE
            binding.oval.visibility = if (hasMessage) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setHasMessage(hasMessage: Boolean) {
        this.hasMessage = hasMessage
        binding.oval.visibility = if (hasMessage && messageNumber <= 0) View.VISIBLE else View.INVISIBLE
    }
}
