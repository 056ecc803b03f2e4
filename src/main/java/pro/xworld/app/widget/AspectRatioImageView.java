/*
 * An image view that, when measured, passes its incoming measure specs, aspect ratio, layout
 * params and padding to AspectRatioHelper before measuring itself. Whatever specs the helper
 * leaves in the shared sizeHolder are the ones the superclass measures with. Changing the ratio
 * through the setter starts a new layout pass so the next measure uses it.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 根据宽高比动态调整自己的宽高
 */
public class AspectRatioImageView extends AppCompatImageView {
    public float aspectRatio = 0.0f;

    public AspectRatioImageView(@NonNull Context context) {
        super(context);
    }

    public AspectRatioImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Reused on every measure pass, so onMeasure allocates nothing; it is only touched on the UI
     * thread.
     */
    public final AspectRatioHelper.MeasureSize sizeHolder = new AspectRatioHelper.MeasureSize();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Loaded with the raw specs first so the helper can fall back to them when it leaves them
        // unchanged.
        sizeHolder.width = widthMeasureSpec;
        sizeHolder.height = heightMeasureSpec;

        AspectRatioHelper.measureWithRatio(
                sizeHolder,
                aspectRatio,
                getLayoutParams(),
                getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom());

        super.onMeasure(sizeHolder.width, sizeHolder.height);
    }

    /**
     * 设置宽高比
     *
     * @param aspectRatio 宽高比
     */
    public void setAspectRatio(float aspectRatio) {
        // Exact float comparison; setting the same value skips a needless relayout.
        if (aspectRatio == this.aspectRatio) {
            return;
        }

        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
