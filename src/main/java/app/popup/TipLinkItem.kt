/*
 * Popup item that inflates a guide layout, moves its indicator and its clickable guide by two
 * separate start margins, and styles the tip text. The styled text bolds the first
 * case-insensitive match of cnt inside tip and puts an icon just before it. Tapping the guide runs
 * the supplied click lambda.
 */
package app.popup

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.WorldApplication
import pro.xworld.app.views.CenteredImageSpan
import ui.binding.LayoutGuideBinding

class TipLinkItem(
    private val buttonMargin: Int,
    private val containerMargin: Int,
    private val tip: String,
    private val cnt: String,
    private val click: () -> Unit
) : PopupItem {

    private var binding: LayoutGuideBinding? = null

    override fun createView(inflater: LayoutInflater): View {
        binding = LayoutGuideBinding.inflate(inflater)
        binding?.apply {
            ivIndicator.apply {
                // Both casts require FrameLayout parents; any other parent throws
                // ClassCastException.
                val params = layoutParams as FrameLayout.LayoutParams
                params.marginStart = containerMargin
                visibility = View.VISIBLE
                layoutParams = params
            }
            clGuide.apply {
                val params = layoutParams as FrameLayout.LayoutParams
                params.marginStart = buttonMargin
                layoutParams = params
            }
            // Styling runs after inflation, so the icon can be sized from this TextView's line
            // height.
            tvTip.applyHighlight()
            clGuide.setOnClickListener(::onTipClicked)
        }
        return binding!!.root
    }

    /**
     * The tapped view is ignored; the click goes straight to the supplied lambda.
     */
    private fun onTipClicked(view: View) = click()

    override val gravity get() = 64

    override val xOffset: Int get() = -4
    override val yOffset: Int get() = 0

    override fun dismiss() {}

    override val priority get() = 4

    private fun TextView.applyHighlight() {
        val spannableString = SpannableString(tip)
        // The match must start at index 2 or later, because the icon span below covers start - 2
        // until start. For example, with tip "Go  Build" and cnt "build", start is 4: characters 4
        // to 8 become bold and the icon covers 2 to 3.
        val start = tip.indexOf(cnt, ignoreCase = true)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            start + cnt.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The icon is scaled to a square one text line high, so it fits within the line.
        val tipDrawable =
            ContextCompat.getDrawable(WorldApplication.getAppContext(), R.mipmap.ic_build)?.apply {
                setBounds(0, 0, lineHeight, lineHeight)
            }
        // the icon is drawn over the two characters just before the highlighted text
        spannableString.setSpan(
            if (tipDrawable != null) CenteredImageSpan(tipDrawable) else null,
            start - 2, start,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text = spannableString
    }
}
