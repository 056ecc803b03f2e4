/*
 * Holds an optional dialog for a login page and styles tip text views by passing the content
 * string and one or two bold strings to SpanUtil with a bold typeface. Both styling methods then
 * set a fully transparent highlight colour.
 */
package pro.xworld.app.ui.login

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import pro.xworld.app.utils.SpanUtil

class BoldTipHelper(val activity: Activity?, val page: String) {
    var dialog: Dialog? = null

    /**
     * Dismisses the dialog and drops the reference, so a repeated call finds null and does
     * nothing.
     */
    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun applyBoldSpans(tip: TextView, content: String, bold1: String, bold2: String) {
        SpanUtil.newSpanGroup(StringBuilder().append(content))
            .addText(bold1).setTypeface(Typeface.DEFAULT_BOLD)
            .appendText(bold2).setTypeface(Typeface.DEFAULT_BOLD)
            .applyTo(tip)
        // An all-zero ARGB value makes the highlight fully transparent, so no highlight colour
        // shows over the styled text.
        tip.setHighlightColor(Color.parseColor("#00000000"))
    }

    fun applyBoldSpan(tip: TextView, content: String, bold: String) {
        SpanUtil.newSpanGroup(StringBuilder().append(content))
            .addText(bold).setTypeface(Typeface.DEFAULT_BOLD)
            .applyTo(tip)
        tip.setHighlightColor(Color.parseColor("#00000000"))
    }
}
