/*
 * Wraps one RichTextView and styles it from a text item's format. bind hides the view for null
 * data; otherwise it creates the text child once, reuses it, and fills in the styled spans. It
 * then applies the format in three independent passes: ALT centers and greys the text, BLOCKQUOTE
 * adds a drawable background and padding, and H2 sets bold 16sp text. Each pass also resets the
 * opposite case, so a reused view does not keep styling from an earlier format. The color and size
 * setters take effect only on the next bind.
 */
package pro.xworld.app.widget.rich;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.net.bean.rich.RichTextContent;

/**
 * Description: 文本
 */
public class RichTextContentView extends LinearLayout {

    public RichTextView textView;

    public RichTextContentView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        setOrientation(VERTICAL);
        paragraphMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
    }

    public int paragraphMargin;

    public void bind(RichTextContent content) {
        RichTextContent.RichText[] richTexts = content.getData();
        if (richTexts == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (textView == null) {
            textView = new RichTextView(getContext());
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        textView.setRichTexts(richTexts);

        // ALT ignores any textColor set by the caller. Otherwise a textColor of 0 counts as unset
        // and falls back to the default color.
        if (RichTextContent.RichTextFormat.ALT == content.getFormat()) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(Color.parseColor("#989898"));
        } else {
            textView.setGravity(Gravity.LEFT);
            if (textColor != 0) {
                textView.setTextColor(textColor);
            } else {
                textView.setTextColor(RichTextView.DEFAULT_TEXT_COLOR);
            }
        }


        // Blockquote padding is 15dp left, 5dp right, and 2dp top and bottom, converted to pixels.
        // Other formats clear both the background and the padding.
        if (RichTextContent.RichTextFormat.BLOCKQUOTE == content.getFormat()) {
            textView.setBackgroundResource(R.drawable.bg_rich_blockquote);
            int blockPaddingTopBottom = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            int blockPaddingLeft = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 15,
                    getResources().getDisplayMetrics());
            int blockPaddingRight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());
            textView.setPadding(blockPaddingLeft,
                    blockPaddingTopBottom, blockPaddingRight,
                    blockPaddingTopBottom);
        } else {
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setPadding(0, 0, 0, 0);
        }

        // Sizes passed to TextView.setTextSize are in sp, and a textSize of 0 or less gives 15.
        // setFlags replaces all paint flags, so the else branch also removes the fake-bold flag
        // left by an earlier H2 bind.
        if (RichTextContent.RichTextFormat.H2 == content.getFormat()) {
            textView.setTextSize(16);
            textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        } else {
            if (textSize > 0) {
                textView.setTextSize(textSize);
            } else {
                textView.setTextSize(15);
            }
            textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Reads from the first child, which bind makes the RichTextView. Returns null before the first
     * bind that shows content.
     */
    public ColorStateList getTextColors() {
        if (getChildCount() == 0) {
            return null;
        }
        View textView = getChildAt(0);
        if (textView instanceof TextView) {
            return ((TextView) textView).getTextColors();
        } else {
            return null;
        }
    }


    /**
     * Returns the first child's size in pixels, or 0 before the first bind.
     */
    public float getTextSize() {
        if (getChildCount() == 0) {
            return 0;
        }
        View textView = getChildAt(0);
        if (textView instanceof TextView) {
            return ((TextView) textView).getTextSize();
        } else {
            return 0;
        }
    }

    public int textColor;

    public void setTextColor(int color) {
        textColor = color;
    }

    public int textSize;

    /**
     * Stored as given and later applied in sp, whereas RichContentView.setTextSize converts dp to
     * pixels.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public RichTextContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichTextContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
