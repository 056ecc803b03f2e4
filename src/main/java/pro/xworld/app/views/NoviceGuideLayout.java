/*
 * Draws a translucent dark mask over the whole layout with one hole left clear, and bobs a tip
 * child up and down while attached. The hole, maskRect, comes from one of three sources: the crop
 * child's bounds or a bottom tab-bar column, both recomputed on each layout, or coordinates given
 * to setMaskRect. setMaskRect also sets maskFixed, so later layouts keep those coordinates. onDraw
 * paints the hole shape first and then the mask with SRC_OUT, so the mask lands only where the
 * hole was not painted.
 */
package pro.xworld.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xworld.free.welfare.game.app.io.R;

/**
 * 新手引导
 */

public class NoviceGuideLayout extends FrameLayout {

    public static final int MASK_COLOR = Color.parseColor("#b2000000");

    public int cropViewId;
    public int imageViewId;
    public int tipViewId;
    /**
     * 0 gives a pill or ellipse hole and 1 a rounded rectangle with cornerRadius; any other value,
     * including the -1 default from XML, draws no hole, so the whole view is masked.
     */
    public int shape;
    public int cornerRadius;
    /**
     * Tab-bar mode applies when both are positive: targetColumn, counted from 1, picks one of
     * columnCount equal columns along the bottom.
     */
    public int columnCount;
    public int targetColumn;

    public RectF maskRect;
    public int padding;

    public Paint maskPaint;
    public Paint cutoutPaint;
    public boolean maskFixed;

    public NoviceGuideLayout(Context context) {
        super(context);
        maskRect = new RectF();
        initPaints();
    }

    public NoviceGuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoviceGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.xworld.free.welfare.game.app.io.R.styleable.NoviceGuideLayout, defStyleAttr, 0);
        // The indices are positions in the NoviceGuideLayout styleable array and must match its
        // attribute order.
        cropViewId = typedArray.getResourceId(5, View.NO_ID);
        shape = typedArray.getInt(4, View.NO_ID);
        cornerRadius = typedArray.getDimensionPixelSize(0, 0);
        columnCount = typedArray.getInt(7, 0);
        targetColumn = typedArray.getInt(6, 0);
        padding = typedArray.getDimensionPixelSize(3, 0);
        tipViewId = typedArray.getResourceId(2, View.NO_ID);
        imageViewId = typedArray.getResourceId(1, View.NO_ID);

        typedArray.recycle();

        maskRect = new RectF();

        initPaints();
    }

    public View getCropView() {
        return findViewById(cropViewId);
    }

    public View getImageView() {
        return findViewById(imageViewId);
    }

    public final void initPaints() {
        // FrameLayout skips onDraw by default; without this the mask would never be painted.
        setWillNotDraw(false);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(MASK_COLOR);
        // This paint is left at its default opaque black; its alpha marks the hole that SRC_OUT
        // then keeps free of mask.
        cutoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //原图跟目标图共同绘制的部分，如果原图在目标图内不绘制，其余绘制。
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
    }

    public final void startBlinkAnimation(View view) {
        // The view moves 3dp each way; at density 2 it travels from +6px to -6px and back every
        // 1.2 s.
        float translation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        TranslateAnimation animation = new TranslateAnimation(0, 0, translation, -translation);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (tipViewId > 0) {
            final View tipView = findViewById(tipViewId);
            if (tipView != null) {
                startBlinkAnimation(tipView);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (tipViewId > 0) {
            final View tipView = findViewById(tipViewId);
            if (tipView != null) {
                tipView.clearAnimation();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shape == 0) {
            // Radii of half the width and half the height turn the rectangle into a pill, or a
            // circle when it is square.
            canvas.drawRoundRect(maskRect, maskRect.width() / 2, maskRect.height() / 2, cutoutPaint);
        } else if (shape == 1) {
            canvas.drawRoundRect(maskRect, cornerRadius, cornerRadius, cutoutPaint);
        }


        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);

        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (maskFixed) {
            return;
        }

        if (cropViewId > 0) {
            final View cropView = findViewById(cropViewId);
            // These bounds are relative to the crop view's parent, so they match this view's
            // canvas only when that parent shares its origin.
            maskRect.set(cropView.getLeft(), cropView.getTop(), cropView.getRight(), cropView.getBottom());
        }

        if (columnCount > 0 && targetColumn > 0) {
            // Example: width 1080, columnCount 5 and targetColumn 2 give columnWidth 216, so the
            // hole spans x 216 to 432; remainder pixels from the division stay right of the last
            // column.
            final int columnWidth = getWidth() / columnCount;
            final int right2 = targetColumn * columnWidth;
            final int left2 = right2 - columnWidth;
            final int top2 = bottom - getContext().getResources().getDimensionPixelSize(R.dimen.tabbar_height);
            maskRect.set(left2, top2, right2, bottom);

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View c = getChildAt(i);
                // setLeft moves only the left edge, so each child is narrowed or widened to end at
                // its old right edge.
                c.setLeft(left2);
            }
        }
    }

    /**
     * 设置蒙版
     */
    public void setMaskRect(int[] loc) {
        // A failure such as a short array, a missing crop view or params that are not
        // RelativeLayout params is printed, and maskRect and maskFixed stay unchanged.
        try {
            setMaskParamsAndRect(loc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置蒙版参数
     */
    private void setMaskParamsAndRect(int[] loc) {
        DisplayMetrics display = getResources().getDisplayMetrics();
        int SCREEN_WIDTH = display.widthPixels;

        View viewHole = findViewById(cropViewId);
        // The crop view must sit in a RelativeLayout; its params object is edited in place and
        // applied by the requestLayout below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHole.getLayoutParams();
        layoutParams.leftMargin = loc[0];
        // Example: loc {100, 200, 300, 260} on a 1080px-wide screen gives margins of 100 left, 780
        // right and 200 top, and a 200 by 60 hole.
        layoutParams.rightMargin = SCREEN_WIDTH - loc[2];
        layoutParams.topMargin = loc[1];
        layoutParams.width = loc[2] - loc[0];
        layoutParams.height = loc[3] - loc[1];

        maskRect.set(loc[0], loc[1], loc[2], loc[3]);
        // This is set before requestLayout so the coming onLayout returns early instead of
        // recomputing maskRect.
        maskFixed = true;
        requestLayout();
    }
}
