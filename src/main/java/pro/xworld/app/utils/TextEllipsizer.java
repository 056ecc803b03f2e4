package pro.xworld.app.utils;

import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.view.View;
import android.widget.TextView;

/**
 * Utility class to add a single suffix to the {@code TextView} after the end of the last
 * visible char. This is useful for text views with a maximum number of lines, which may
 * lead to ellipsized text; in those cases, the format of the ellipsis character can be
 * matched, e.g, superscript, italics, differently colored etc.
 */
public class TextEllipsizer {

    /**
     * Helper method to build and return the ellipsized text for the given text view.
     *
     * @param textView   The text view containing the text to be ellipsized
     * @param text       The text to ellipsize if length larger than what it's being drawn
     *                   in the {@code textView}
     * @param userSuffix The suffix that is intended to replace the last displayed char
     * @return An ellipsized version of the {@code text}, or null otherwise
     */
    public static CharSequence ellipsizeText(TextView textView, CharSequence text, SpannableString userSuffix) {
        return buildEllipsizedText(textView, text, userSuffix);
    }

    /**
     * Build and return the ellipsized text for the given text view and the suffix.
     *
     * @param textView   The text view containing the text to be ellipsized
     * @param text       The text to ellipsize if length larger than what it's being drawn
     *                   in the {@code textView}
     * @param userSuffix The suffix that is intended to replace the last displayed char
     * @return An ellipsized version of the {@code text}, or null otherwise
     */
    public static CharSequence buildEllipsizedText(TextView textView, CharSequence text, SpannableString userSuffix) {
        // compute the layout
        int boundedWidth = textView.getWidth();
        float lineSpacingMultiplier = textView.getLineSpacingMultiplier();
        float spacingAddition = textView.getLineSpacingExtra();
        // Lays out the full text at the view's current width; before layout that width is 0, so
        // this should run after the view is measured.
        StaticLayout staticLayout = new StaticLayout(text, textView.getPaint(),
                boundedWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                spacingAddition, true);

        // get the number of laid out lines
        int linesCount = staticLayout.getLineCount();
        if (linesCount <= 0) {
            return null;
        }

        int shownLines = staticLayout.getLineCount();
        int lastLine = textView.getMaxLines();
        // Works only when the text needs more lines than maxLines; otherwise nothing is ellipsized
        // and null is returned.
        if (linesCount > lastLine) {
            shownLines = lastLine;
        } else {
            return null;
        }

        // get the position to start ellipsize
        int lastCurrent = shownLines - 1;
        String userSuffixStr = userSuffix.toString();
        // Backs off from the end of the last shown line by the suffix length plus 3 spare chars.
        // For example, a visible end of 120, no ellipsis and a 4-char suffix gives a cut at index
        // 113.
        int ellipsizedCharIdx =
                (staticLayout.getLineVisibleEnd(lastCurrent)
                        - staticLayout.getEllipsisCount(lastCurrent)
                        - userSuffixStr.length() - 3);
        // Rejects a cut that would leave no text or fall outside it, such as with a very narrow
        // width or a long suffix.
        if (ellipsizedCharIdx <= 0 || ellipsizedCharIdx > text.length()) {
            return null;
        }
        // compute the ellipsized text
        final int userSuffixEnd = ellipsizedCharIdx + userSuffixStr.length();

        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.delete(ellipsizedCharIdx, ssb.length())
                .append(userSuffixStr);
        // apply the same graphical span options as the user-given span object
        final int startIdx = userSuffixEnd - userSuffixStr.length();
        String textStr = ssb.toString();
        if (startIdx < 0) {
            return null;
        }
        int userSpanLength = userSuffix.length();
        final Object[] spans = userSuffix.getSpans(0, userSpanLength, Object.class);
        for (Object span : spans) {
            // Span offsets are relative to the suffix, so the cut index is added to each one.
            final int spanStart = userSuffix.getSpanStart(span) + startIdx;
            final int spanEnd = userSuffix.getSpanEnd(span) + startIdx;
            final int spanFlags = userSuffix.getSpanFlags(span);
            ssb.setSpan(span, spanStart, spanEnd, spanFlags);
        }
        return ssb;
    }

    /**
     * Set the text of the view after it is drawn so we can manipulate the line counting.
     *
     * @param textView The text view containing the text to be ellipsized
     * @param text     The text to ellipsize if length larger than what it's being drawn
     *                 in the {@code textView}
     * @param suffix   The suffix to add to the {@code text} that is to be ellipsized
     */
    public static void setEllipsizedText(TextView textView, CharSequence text, SpannableString suffix) {
        // The full text is set first so that layout happens and the listener fires with the real
        // width.
        textView.setText(text);
        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // clean up
                textView.removeOnLayoutChangeListener(this);
                // set the text
                CharSequence ellipsizedText =
                        ellipsizeText(textView, text, suffix);
                if (ellipsizedText != null) {
                    textView.setText(ellipsizedText);
                }
            }
        });
    }
}
