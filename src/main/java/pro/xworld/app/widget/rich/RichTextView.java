/*
 * TextView that builds its text from an array of styled runs and opens a URL when a link run is
 * tapped. setRichTexts appends each run's content, then lays one span over that run's range for
 * each style the run carries. A hyperlink style also installs a touch listener that finds the span
 * under the finger. LinkSpan draws links blue without an underline and passes its URL to UrlUtils
 * on click.
 */
package pro.xworld.app.widget.rich;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import pro.xworld.app.net.bean.rich.RichTextContent;
import pro.xworld.app.utils.UrlUtils;

/**
 * Description: 详细文本视图
 */
public class RichTextView extends TextView {
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#121722");

    public RichTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Sets defaults of 15sp and an extra 3dp gap, in pixels, added to every line with a multiplier
     * of 1.
     */
    public final void initView() {
        setTextSize(15);
        setTextColor(DEFAULT_TEXT_COLOR);
        float paragraphMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        setLineSpacing(paragraphMargin, 1);
    }

    /**
     * 通过触摸事件处理文本中超链接的点击
     */
    public static void setTextLinkClick(final TextView textView) {
        // A DOWN over a link returns true so that the matching UP reaches this listener, and only
        // the UP fires the click. Touches anywhere else return false and get normal handling.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // Wraps the text so getSpans works even when the text is not itself Spannable.
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Maps touch coordinates into layout coordinates: a tap at x=50 with 20px of
                    // total left padding and no scroll becomes x=30.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    int areaEndOffset = layout.getLineEnd(line);
                    ClickableSpan[] links = stext.getSpans(off, off,
                            ClickableSpan.class);
                    // Taps that map to the line's end offset are ignored, which drops taps in the
                    // blank space to the right of a link that ends the line.
                    if (links.length != 0 && areaEndOffset != off) {
                        if (action == MotionEvent.ACTION_UP) {
                            links[0].onClick(widget);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setRichTexts(RichTextContent.RichText[] richTexts) {
        // Null input clears the text. A run with null content is skipped, so it adds no text and
        // gets no spans.
        if (richTexts == null) {
            setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (RichTextContent.RichText richText : richTexts) {
            if (richText.getContent() == null) {
                continue;
            }
            // This run's range in the built text: appending "ab" after "hello" gives start 5 and
            // end 7.
            int start = builder.length();
            builder.append(richText.getContent());
            int end = builder.length();
            RichTextContent.RichTextStyle[] styles = richText.getStyles();

            if (styles == null) {
                continue;
            }
            //在一段文字里面有可能单词有多个样式
            for (RichTextContent.RichTextStyle style : styles) {
                Object[] appendSpans = null;
                if (RichTextContent.RichTextStyle.STRONG == style) {
                    appendSpans = new Object[]{new StyleSpan(Typeface.BOLD)};
                } else if (RichTextContent.RichTextStyle.ITALIC == style) {
                    appendSpans = new Object[]{new StyleSpan(Typeface.ITALIC)};
                } else if (RichTextContent.RichTextStyle.UNDERLINE == style) {
                    appendSpans = new Object[]{new UnderlineSpan()};
                } else if (RichTextContent.RichTextStyle.STRIKETHROUGH == style) {
                    appendSpans = new Object[]{new StrikethroughSpan()};
                } else if (RichTextContent.RichTextStyle.HYPERLINK == style) {
                    String url = richText.getHyperLink();
                    appendSpans = new Object[]{new LinkSpan(url)};
                    // Installed each time a link run appears; setting the listener again replaces
                    // the earlier one.
                    setTextLinkClick(this);
                }
                if (appendSpans == null) {
                    continue;
                }

                for (Object span : appendSpans) {
                    // With INCLUSIVE_EXCLUSIVE, a span grows when text is inserted at its start
                    // but not at its end.
                    builder.setSpan(span, start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
        }
        setText(builder);
    }

    /**
     * Holds the URL and the draw colour; the colour replaces the paint colour and underline that
     * ClickableSpan applies by default.
     */
    public static class LinkSpan extends ClickableSpan {
        public String url;
        public int linkColor;

        public LinkSpan(String url) {
            super();
            this.url = url;
            linkColor = Color.parseColor("#3474F8");
        }

        @Override
        public void onClick(@NonNull View widget) {
            UrlUtils.openUrl(widget.getContext(), url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The parent call applies the link colour and underline, which the next two lines then
            // replace.
            super.updateDrawState(ds);
            ds.setColor(linkColor);
            ds.setUnderlineText(false);
        }
    }


    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
