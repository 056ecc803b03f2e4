/*
 * A progress bar that, on every draw, forces its layered progress drawable and that drawable's
 * progress layer to fill the view's content area. The size is worked out in onSizeChanged and
 * stored in the two fields that draw reads. Drawables that are not a LayerDrawable are drawn
 * untouched.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressBar extends ProgressBar {

    /**
     * Content size without padding; both stay 0 until the first size change.
     */
    public int progressWidth,
            progressHeight;

    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable d = (LayerDrawable) drawable;
            Drawable progress = d.findDrawableByLayerId(android.R.id.progress);
            // Bounds are set from the origin, so padding offsets come only from the superclass
            // drawing code.
            d.setBounds(0, 0, progressWidth, progressHeight);
            progress.setBounds(0, 0, progressWidth, progressHeight);
        }
        super.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a width of 300 with 16 padding on each side gives a progressWidth of 268.
        progressWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        progressHeight = getHeight() - getPaddingBottom() - getPaddingTop();
    }
}
