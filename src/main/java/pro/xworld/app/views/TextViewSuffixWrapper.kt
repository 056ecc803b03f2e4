package pro.xworld.app.views

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import pro.xworld.app.utils.TextEllipsizer

/**
 * Shows a text in a TextView cut to a number of lines, with a suffix (for example "… more")
 * replacing the cut tail. Parts of the suffix can be coloured and made clickable.
 */
class TextViewSuffixWrapper(private val textView: TextView) {
    private var mainContent: CharSequence? = null
    private var suffix: SpannableString? = null
    private var targetLineCount = textView.maxLines
    private val transition: Transition = AutoTransition()

    fun getTextView(): TextView = textView

    fun getTransition(): Transition? = transition

    fun getSuffix(): CharSequence? = suffix

    fun setMainContent(content: CharSequence?) {
        mainContent = content
    }

    fun setSuffix(text: CharSequence?) {
        suffix = text?.let { SpannableString(it) }
    }

    fun setTargetLineCount(count: Int) {
        targetLineCount = count
    }

    /** Colours suffix[start, end) with the colour resource [colorRes]; a tap there calls [onClick]. */
    fun suffixColor(start: Int, end: Int, colorRes: Int, onClick: (View) -> Unit) {
        val text = suffix ?: return
        val color = ContextCompat.getColor(textView.context, colorRes)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(widget)

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setSuffixColor(start: Int, end: Int, colorRes: Int, onClick: (View) -> Unit) =
        suffixColor(start, end, colorRes, onClick)

    /** Cuts the text to the target lines once the view has its width; [animate] runs the transition. */
    fun collapse(animate: Boolean) {
        textView.post {
            if (animate) (textView.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it, transition) }
            val content = mainContent ?: ""
            val tail = suffix
            textView.maxLines = targetLineCount
            textView.text = content
            val cut = if (tail == null) null else TextEllipsizer.buildEllipsizedText(textView, content, tail)
            if (cut != null) textView.text = cut
        }
    }
}
