/*
 * A TextView that, after layout, replaces text cut off on its last line with a shortened copy
 * ending in "… " and a clickable hint. The hint comes from a styled attribute, or from a string
 * resource when that attribute is empty. Tapping the hint puts back the full text and raises the
 * line limit. Its own onTouchEvent sends taps to clickable spans, and every setText rebuilds the
 * ellipsis string.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xworld.free.welfare.game.app.io.R;

public class ExpandableTextView extends TextView {
    /**
     * The clickable label shown after the ellipsis.
     */
    public String hintText;
    /**
     * The full suffix appended to the cut text, rebuilt each time initEllipsis runs.
     */
    public String ellipsisText;
    /**
     * Shrinks the hint to 86% of the text size.
     */
    public RelativeSizeSpan ellipsisSpan;


    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyle(context, attrs);
        initEllipsis();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyle(context, attrs);
        initEllipsis();
    }

    public final void initEllipsis() {
        // Keeps a hint read from XML; fills it from resources only when it is null or empty.
        if (TextUtils.isEmpty(hintText)) {
            hintText = getResources().getString(R.string.expandable_text_prompt);
        }

        ellipsisText = "… " + hintText;
        ellipsisSpan = new RelativeSizeSpan(0.86f);
    }

    public final void readStyle(Context context, AttributeSet attrs) {
        // Index 0 is the first attribute in the ExpandableTextView styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, com.xworld.free.welfare.game.app.io.R.styleable.ExpandableTextView);
        hintText = a.getString(0);
        a.recycle();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                int index = lines - 1;
                // The visible end and ellipsis count of the last line decide how much text to
                // keep.
                int ellipsisEndIndex = layout.getLineVisibleEnd(index);
                int ellipsisCount = layout.getEllipsisCount(index);

                String text = getText().toString();
                // Keeps room for the suffix plus 3 spare characters. Example: a visible end of
                // 120, 10 ellipsized characters and a 6-character suffix give 120-10-6-3 = 101
                // characters kept.
                int readEnd = ellipsisEndIndex - ellipsisCount - ellipsisText.length() - 3;
                // Runs only when the last line was really ellipsized and the cut point lies inside
                // the text.
                if (ellipsisCount > 0 && readEnd > 0 && readEnd <= text.length()) {
                    // The span keeps the untruncated string, so clicking can put it back.
                    ExpandSpan expandSpan = new ExpandSpan(text);
                    String content = text.substring(0, readEnd).concat(ellipsisText);
                    SpannableString ss = new SpannableString(content);

                    // The span covers only the hint, not the "… " before it.
                    int start = content.length() - hintText.length();
                    int end = content.length();
                    if (start >= 0) {
                        ss.setSpan(expandSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(ellipsisSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // LinkMovementMethod lets the ClickableSpan get clicks; a transparent
                        // highlight hides the pressed-state tint.
                        setMovementMethod(LinkMovementMethod.getInstance());
                        setFocusable(false);
                        setClickable(false);
                        setLongClickable(false);
                        setHighlightColor(Color.TRANSPARENT);
                        // Goes through the setText override below, so initEllipsis runs again.
                        setText(ss);
                    }
                }
            }
        }

    }

    /**
     * Turns a touch point into a character offset using padding and scroll, then looks for
     * clickable spans at that offset. A DOWN over a span is consumed so the UP that follows
     * arrives here, and only the UP fires the first span's onClick. Any other touch returns false,
     * so the view handles no touch except on spans.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        TextView widget = this;
        CharSequence text = widget.getText();
        Spannable stext = Spannable.Factory.getInstance().newSpannable(text);

        boolean ret = false;
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = stext.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Every text change rebuilds ellipsisText, keeping the current hint unless it is empty.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        initEllipsis();
    }

    /**
     * Clickable span holding the full original text; clicking it raises the line limit to 100 and
     * sets that text again.
     */
    public static class ExpandSpan extends ClickableSpan {
        public String fullText;

        public ExpandSpan(String fullText) {
            this.fullText = fullText;
        }

        @Override
        public void onClick(View widget) {
            TextView tv = (TextView) widget;

            tv.setMaxLines(100);
            tv.setText(fullText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Fixed grey colour with no underline, whatever the link colour of the theme.
            ds.setColor(Color.parseColor("#989898"));
            ds.setUnderlineText(false); //去掉下划线
        }
    }
}
