/*
 * Derives one dimension of a view's measure specs from the other using a width-to-height ratio,
 * and rewrites the shared MeasureSize in place so a caller's onMeasure can pass the adjusted pair
 * on.
 */
package pro.xworld.app.widget;

import android.view.View;
import android.view.ViewGroup;

public class AspectRatioHelper {

    public static class MeasureSize {
        public int width;
        public int height;
    }

    /**
     * Both fields of spec hold packed MeasureSpec values, not pixels. Height takes priority: width
     * is derived only when lp.height is a fixed size, and nothing changes for a ratio of zero or
     * less or for null params.
     */
    public static void measureWithRatio(MeasureSize spec, float videoRatio, ViewGroup.LayoutParams lp, int paddingWidth, int paddingHeight) {
        if (videoRatio <= 0.0f || lp == null) return;

        if (isWrapOrMatch(lp.height)) {
            // With a width spec size of 1000, no padding and a ratio of 16/9, this gives 562.
            // resolveSize then limits that to what the parent's height spec allows.
            final int tempHeight = (int) ((((float) (View.MeasureSpec.getSize(spec.width) - paddingWidth)) / videoRatio) + paddingHeight);
            final int height = View.resolveSize(tempHeight, spec.height);
            spec.height = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else if (isWrapOrMatch(lp.width)) {
            final int tempWidth = (int) ((((float) (View.MeasureSpec.getSize(spec.height) - paddingHeight)) * videoRatio) + paddingWidth);
            final int width = View.resolveSize(tempWidth, spec.width);
            spec.width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }
    }

    // a size of 0 or wrap_content lets the ratio decide this dimension
    public static boolean isWrapOrMatch(int layoutParamSize) {
        return (layoutParamSize == 0 || layoutParamSize == ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
