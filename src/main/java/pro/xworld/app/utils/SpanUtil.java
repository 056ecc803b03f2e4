/*
 * Builds styled text for a TextView from one fixed string and a chain of style rules. A SpanGroup
 * holds the whole text, and addText starts a SpanItem whose text is a substring to look for. The
 * item's setters record styles, and appendText commits that item to the group and starts the next
 * one. buildSpannable on the last item commits it, searches the group text for each item's
 * substring and lays Android spans over each match through applySpans. applyTo then puts the
 * result into a TextView, and the nested span classes are the custom spans applySpans may attach.
 */
package pro.xworld.app.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import pro.xworld.app.WorldApplication;

public class SpanUtil  {

    public static SpanGroup newSpanGroup(CharSequence input) {
        return new SpanGroup(input);
    }

    /**
     * Converts dp to pixels with the application's display metrics, truncating toward zero; at
     * density 3, 14 dp gives 42.
     */
    public static int dpToPx(float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, WorldApplication.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Image span that scales its drawable to the text height and draws it centered on the text;
     * getSize sets the drawable bounds that draw later reads.
     */
    public static class CenteredImageSpan extends ImageSpan {
        /**
         * Captured on the first getSize call, so each rescale starts from the unscaled size
         * instead of compounding earlier scaling.
         */
        public final Rect originalBounds = new Rect();
        public boolean scaleToText = true;
        /**
         * Extra pixels added to the reported width; draw does not offset by it, so it acts as
         * space after the image.
         */
        public int margin;

        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
            // Starts at intrinsic size; getSize copies these bounds into originalBounds before any
            // scaling.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
        }

        public CenteredImageSpan setScaleToText(boolean scaleToText) {
            this.scaleToText = scaleToText;
            return this;
        }

        public CenteredImageSpan setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centers the drawable on the midpoint between the ascent and descent lines around
            // baseline y. With y 100, ascent -30, descent 8 and a 38 px drawable: (108 + 70) / 2 -
            // 19 = 70.
            int transY = (y + fontMetrics.descent + y + fontMetrics.ascent) / 2 - drawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, (float)transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = this.getDrawable();
            if (originalBounds.isEmpty()) {
                originalBounds.set(drawable.getBounds());
            }
            Rect rect = drawable.getBounds();
            // Only when the layout passes metrics to fill are the bounds rescaled and the line's
            // ascent and descent overridden.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                if (scaleToText) {
                    // Both sides use one ratio to keep the aspect: ascent -30 and descent 8 give
                    // 38 px, so a 19x19 image becomes 38x38.
                    float ratio = (float)(Math.abs(fm.ascent) + Math.abs(fm.descent)) / originalBounds.height();
                    drawable.setBounds(0, 0, (int)(originalBounds.width() * ratio), (int)(originalBounds.height() * ratio));
                    rect = drawable.getBounds();
                }
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // Sizes the line to the drawable height, shifted up by a quarter of the font
                // height: a 38 px image with a 40 px font gives ascent -29 and descent 9.
                fm.top = fm.ascent = -(drHeight / 2 + fontHeight / 4);
                fm.bottom = fm.descent = drHeight / 2 - fontHeight / 4;
            }

            // Bounds start at 0, so right is the drawable width; the margin is added after it.
            return rect.right + margin;
        }
    }

    /**
     * Clickable span that forwards clicks to a View.OnClickListener and sets its own underline and
     * color on each draw.
     */
    public static class ClickSpan extends ClickableSpan {
        public boolean underline;
        public View.OnClickListener listener;
        /**
         * -1 marks an unset color here and in the other color fields of this file, so opaque
         * white, whose int value is -1, cannot be chosen through them.
         */
        public int color = -1;
        public int fallbackColor = -1;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        public ClickSpan setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public ClickSpan setFallbackColor(int fallbackColor) {
            this.fallbackColor = fallbackColor;
            return this;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(underline);
            // The color is picked in order: color, then fallbackColor, then the paint's own
            // linkColor.
            int linkColor = color;
            if (linkColor == -1)
            {
                linkColor = fallbackColor;
                if (linkColor == -1)
                    linkColor = ds.linkColor;
            }
            ds.setColor(linkColor);
        }
    }


    /**
     * URL span whose click can be replaced by a listener and whose color can be overridden; it is
     * always drawn without underline.
     */
    public static class UrlSpanEx extends URLSpan {
        private View.OnClickListener mOnClickListener;
        public int color = -1;

        public UrlSpanEx(String url) {
            super(url);
        }
        public UrlSpanEx(String url, int color) {
            super(url);
            this.color = color;
        }

        public UrlSpanEx(String url, int color, View.OnClickListener onClickListener) {
            super(url);
            this.color = color;
            mOnClickListener = onClickListener;
        }

        public UrlSpanEx(Parcel src, int color) {
            super(src);
            this.color = color;
        }

        public UrlSpanEx(Parcel src) {
            super(src);
        }

        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        @Override
        public void onClick(View widget) {
            // Without a listener, URLSpan's own handling opens the URL through an intent.
            if (mOnClickListener != null)
                mOnClickListener.onClick(widget);
            else
                super.onClick(widget);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link color and underline first, so the lines after it override both.
            super.updateDrawState(ds);
            if (color != -1)
                ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Shared base for chained style items; T is the concrete item type, so appendText and append
     * return it directly.
     */
    public static abstract class SpanItemBase<T> {
        public final SpanGroup group;
        public final CharSequence text;

        public SpanItemBase(CharSequence text, SpanGroup group) {
            this.group = group;
            this.text = text;
        }

        /**
         * Append span and create new SpanItem
         * @param plainText Text to put the SpanItem. Can be null to create blank SpanItem
         * @return new SpanItem
         */
        public T appendText(String plainText) {
            // The unchecked cast holds because each subclass uses itself as T, as SpanItem does.
            return append(group, (T)this, plainText);
        }

        /**
         * Here abstract method to append a SpanItem to current SpanGroup, should return the new SpanItem
         */
        public abstract T append(SpanGroup group, T prev, CharSequence text);

        /**
         * Lays one span per enabled attribute over the range from integer to integer plus the text
         * length. Unset values are skipped: color 0, default style and typeface, size, link color
         * and background -1, null alignment and listeners, and image id 0. Negative positions,
         * null arguments and empty text leave sb unchanged.
         */
        public final void applySpans(SpannableStringBuilder sb, String plainText, @NonNull SpanItem spanItem, int integer) {
            if ((integer <= -1) || (sb == null) || (spanItem == null) || TextUtils.isEmpty(plainText) || ((plainText.length() + integer) <= 0))
                return;
            if (SpanItem.getTextColor(spanItem) != 0)
                sb.setSpan(new ForegroundColorSpan(SpanItem.getTextColor(spanItem)), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // An explicit style wins. The typeface is checked, by reference against
            // Typeface.DEFAULT, only when the style is left at its default, and then only its
            // style bits become a StyleSpan.
            if (SpanItem.getTextStyle(spanItem) != Typeface.DEFAULT.getStyle())
                sb.setSpan(new StyleSpan(SpanItem.getTextStyle(spanItem)), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            else if (SpanItem.getTypeface(spanItem) != Typeface.DEFAULT)
                sb.setSpan(new StyleSpan(SpanItem.getTypeface(spanItem).getStyle()), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (SpanItem.getTextSize(spanItem) != -1)
                sb.setSpan(new AbsoluteSizeSpan(SpanItem.getTextSize(spanItem)), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (SpanItem.isUnderline(spanItem))
                sb.setSpan(new UnderlineSpan(), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (SpanItem.isStrikethrough(spanItem))
                sb.setSpan(new StrikethroughSpan(), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The matched text itself serves as the URL.
            if (SpanItem.isLinkEnabled(spanItem))
                sb.setSpan(new UrlSpanEx(plainText, SpanItem.getLinkColor(spanItem), SpanItem.getUrlClickListener(spanItem)), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (SpanItem.getBackgroundColor(spanItem) != -1)
                sb.setSpan(new BackgroundColorSpan(SpanItem.getBackgroundColor(spanItem)), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (SpanItem.getAlignment(spanItem) != null)
                sb.setSpan(new AlignmentSpan.Standard(SpanItem.getAlignment(spanItem)), integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The item's text color becomes the fallback so the click span is not repainted in the
            // theme link color. The underline setting is repeated because ClickSpan sets both on
            // every draw.
            if (SpanItem.getClickListener(spanItem) != null)
                sb.setSpan(new ClickSpan(SpanItem.getClickListener(spanItem)).setFallbackColor(
                        SpanItem.getTextColor(spanItem) != 0 ? SpanItem.getTextColor(spanItem) : -1).setUnderline(SpanItem.isUnderline(spanItem)),
                        integer, plainText.length() + integer, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (SpanItem.getImageResId(spanItem) != 0)
            {
                try {
                    // If the resource cannot be loaded, the exception is logged and only the image
                    // span is skipped; spans already set stay.
                    Drawable drawable = WorldApplication.getAppContext().getResources().getDrawable(SpanItem.getImageResId(spanItem));
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    imageSpan.setScaleToText(SpanItem.isImageScaleToText(spanItem));
                    imageSpan.setMargin(SpanItem.getImageMargin(spanItem));
                    // INCLUSIVE_EXCLUSIVE lets the image span grow if text is inserted at its
                    // start.
                    sb.setSpan(imageSpan, integer, plainText.length() + integer, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public String getPlainText() {
            return (TextUtils.isEmpty(text) ? "" : text.toString());
        }

        /**
         * Apply the span and return the final spannable.
         */
        public SpannableStringBuilder buildSpannable(int color) {
            // Commits this item, the last in the chain, to group.items; the blank item returned is
            // discarded.
            appendText(null);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(group.text);

            // Base color over the whole text; -1 leaves the TextView's own color.
            if (color != -1)
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, group.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (TextUtils.isEmpty(group.text))
                return spannableStringBuilder;

            int plainTextLength = (group.text.length());
            String plainText = group.getPlainText();

            // Items run in append order, and each is matched against the unchanged group text, so
            // the ranges of different items may overlap.
            for (SpanItem spanItem : group.items) {
                if (TextUtils.isEmpty(spanItem.getPlainText()))
                    continue;
                // Reverse matching styles only the last occurrence.
                if (SpanItem.isReverseMatch(spanItem))
                {
                    int integer = plainText.lastIndexOf(spanItem.getPlainText());
                    if (integer >= plainTextLength || integer < 0)
                        continue;
                    applySpans(spannableStringBuilder, spanItem.getPlainText(), spanItem, integer);
                }
                else
                {
                    int integer = plainText.indexOf(spanItem.getPlainText());
                    if (integer >= 0)
                    {
                        // Styles every non-overlapping occurrence from left to right, or only the
                        // first when matchOnce is set. In "a-a-a" with item "a", spans land at 0,
                        // 2 and 4, since each search resumes at the end of the previous match.
                        while (integer < plainTextLength && integer >= 0)
                        {
                            applySpans(spannableStringBuilder, spanItem.getPlainText(), spanItem, integer);
                            if (SpanItem.isMatchOnce(spanItem))
                                integer = -1;
                            else
                                integer = plainText.indexOf(spanItem.getPlainText(), integer + spanItem.getPlainText().length());
                        }
                    }
                }
            }

            return spannableStringBuilder;
        }

        public void applyTo(TextView targetView) {
            if (targetView == null)
                return;
            // The view's current text color becomes the base color, so unmatched text keeps its
            // look.
            targetView.setText(buildSpannable(targetView.getCurrentTextColor()));
            // make clickable spans respond to touches
            do {
                if (group == null) break;
                if (group.items == null) break;
                for (SpanItem spanItem : group.items) {
                    if (SpanItem.getClickListener(spanItem) == null && !SpanItem.isLinkEnabled(spanItem))
                        continue;
                    // Clickable spans receive touches only with LinkMovementMethod set, which
                    // happens when at least one item has a click listener or link enabled.
                    targetView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } while(false);
        }
    }

    /**
     * One style rule: its text is the substring to find in the group text, and its fields hold the
     * styles to lay over each match.
     */
    public static class SpanItem extends SpanItemBase<SpanItem> {
        public SpanItem(CharSequence text, SpanGroup group) {
            super(text, group);
        }

        public boolean matchOnce = false;
        public boolean reverseMatch = false;
        public int textSize = -1;
        public Typeface typeface = Typeface.DEFAULT;
        /**
         * Relies on field order: typeface is initialized just above, so this starts at the default
         * typeface's style, which applySpans treats as unset.
         */
        public int textStyle = typeface.getStyle();
        public int textColor = 0;
        public boolean underline = false;
        public int linkColor = -1;
        public boolean linkEnabled = false;
        public int backgroundColor = -1;
        public View.OnClickListener urlClickListener;

        public boolean strikethrough = false;

        public View.OnClickListener clickListener;
        public Layout.Alignment alignment = null;

        public int imageResId;
        public boolean imageScaleToText;
        public int imageMargin;

        public SpanItem setTextSize(int size) {
            // The size is given in dp and stored in pixels, because AbsoluteSizeSpan's int
            // constructor takes pixels.
            textSize = SpanUtil.dpToPx(size);
            return this;
        }

        public SpanItem setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public SpanItem setTextStyle(int style) {
            textStyle = style;
            return this;
        }

        /**
         * Set the text color of the *current span*
         */
        public SpanItem setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public SpanItem setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        @Override
        public SpanItem append(SpanGroup group, SpanItem prev, CharSequence text) {
            // Commits prev to the group and returns a fresh item for text.
            return group.newItem(prev, text);
        }

        /**
         * Set the click listener of the current span
         * @return this SpanItem
         */
        public SpanItem setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        // ------------------------------------------- getters ---------------------------------

        public static boolean isMatchOnce(SpanItem item) {
            return item.matchOnce;
        }

        public static boolean isReverseMatch(SpanItem item) {
            return item.reverseMatch;
        }

        public static int getTextSize(SpanItem item) {
            return item.textSize;
        }

        public static Typeface getTypeface(SpanItem item) {
            return item.typeface;
        }

        public static int getTextStyle(SpanItem item) {
            return item.textStyle;
        }

        public static int getTextColor(SpanItem item) {
            return item.textColor;
        }

        public static boolean isUnderline(SpanItem item) {
            return item.underline;
        }

        public static int getLinkColor(SpanItem item) {
            return item.linkColor;
        }

        public static boolean isLinkEnabled(SpanItem item) {
            return item.linkEnabled;
        }

        public static int getBackgroundColor(SpanItem item) {
            return item.backgroundColor;
        }

        public static View.OnClickListener getUrlClickListener(SpanItem item) {
            return item.urlClickListener;
        }

        public static boolean isStrikethrough(SpanItem item) {
            return item.strikethrough;
        }

        public static View.OnClickListener getClickListener(SpanItem item) {
            return item.clickListener;
        }

        public static Layout.Alignment getAlignment(SpanItem item) {
            return item.alignment;
        }

        public static int getImageResId(SpanItem item) {
            return item.imageResId;
        }

        public static boolean isImageScaleToText(SpanItem item) {
            return item.imageScaleToText;
        }

        public static int getImageMargin(SpanItem item) {
            return item.imageMargin;
        }


    }

    /**
     * Owns the full text and the committed items in order. Items never change the text; they only
     * pick substrings of it to style.
     */
    public static class SpanGroup {
        public final CharSequence text;
        public final List<SpanItem> items;

        public SpanGroup(CharSequence text) {
            // Null or empty input becomes "", so text is never null.
            this.text = TextUtils.isEmpty(text) ? "" : text;
            items = new ArrayList<>();
        }

        /**
         * Only prev is added; the returned item joins items when the next one is appended or
         * buildSpannable runs. addText passes null, so the first item waits until then.
         */
        public SpanItem newItem(SpanItem prev, CharSequence text) {
            SpanItem currItem = new SpanItem(text, this);
            if (prev != null)
                items.add(prev);
            return currItem;
        }

        /**
         * Start appending the text
         * @param plainText Text to append
         * @return new SpanItem
         */
        public SpanItem addText(String plainText) {
            return newItem(null, plainText);
        }

        /**
         * Get the plain text of the whole group
         */
        public String getPlainText()
        {
            return text.toString();
        }
    }
}
