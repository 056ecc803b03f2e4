/*
 * Vertical container that keeps spacing and text settings in pixels and turns clicks on tagged
 * child views into media-index callbacks. Every constructor runs initView, so the default
 * paragraph margin of 15dp and side margin of 12dp are in place before any setter can replace
 * them. textSize and textColor stay 0 until they are set.
 */
package pro.xworld.app.widget.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class RichContentView extends LinearLayout {
    public static final String TAG = RichContentView.class.getSimpleName();

    public OnMediaClickListener mediaClickListener;


    public int paragraphMargin;
    public int marginLeftRight;
    public int textSize;
    public int textColor;

    public RichContentView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        setOrientation(VERTICAL);
        // Converts 15dp to whole pixels by truncation; at a density of 2.0 this gives 30.
        paragraphMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        marginLeftRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
    }

    /**
     * Takes a raw pixel value as given, with no dp conversion, unlike setTextSize.
     */
    public void setMarginLeftRight(int marginLeftRight) {
        this.marginLeftRight = marginLeftRight;
    }

    /**
     * Shared listener for media children. A view's tag must be an Integer index of 0 or more, or
     * the click is dropped: a tag of 2 reaches onMediaClick(v, 2). Nothing happens while no
     * listener is set.
     */
    public View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int mediaIndex;
            if (v.getTag() instanceof Integer) {
                mediaIndex = (Integer) v.getTag();
            } else {
                mediaIndex = -1;
            }
            if (mediaIndex < 0) {
                return;
            }
            if (mediaClickListener != null) {
                mediaClickListener.onMediaClick(v, mediaIndex);
            }
        }
    };

    public void setOnMediaClickListener(OnMediaClickListener l) {
        mediaClickListener = l;
    }

    public void setParagraphMargin(int margin) {
        this.paragraphMargin = margin;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Treats the argument as dp and stores pixels, so setTextSize(15) at density 3.0 stores 45.
     * setTextColor and setParagraphMargin store their values unchanged.
     */
    public void setTextSize(int textSize) {
        this.textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, textSize,
                getResources().getDisplayMetrics());
    }


    public interface OnMediaClickListener {

        void onMediaClick(View view, int index);
    }

    public RichContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
