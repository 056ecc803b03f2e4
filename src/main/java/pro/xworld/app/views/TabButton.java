/*
 * Builds a tab-bar item entirely in code: an icon near the top, a title near the bottom, a badge
 * at the icon's right edge and a 2dp indicator shown while selected. The two setBadge overloads
 * switch the badge between a numeric or text pill, an empty dot and hidden. On attach, if no icon
 * has been loaded yet, the bitmap stored in bitmapCache under iconKey, if any, replaces the icon
 * once.
 */
package pro.xworld.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xworld.free.welfare.game.app.io.R;

import java.util.HashMap;
import java.util.Map;

public class TabButton extends FrameLayout {

    /**
     * Looked up by iconKey on attach; each instance has its own map, which starts empty.
     */
    public Map<String, Bitmap> bitmapCache = new HashMap<>();
    public ImageView iconView;
    public TextView titleView;
    public TextView badgeView;
    public View indicator;
    public int iconSize;
    public String iconKey;
    /**
     * Becomes true once a cached bitmap is shown, so later attaches keep it.
     */
    public boolean iconLoaded = false;
    public boolean attached = false;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // At density 3 this is 156px; the badge offset below is derived from it.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(iconSize, iconSize);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        addView(iconView, params);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tabbar_text_size));
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        addView(titleView, params);

        badgeView = new TextView(context);
        badgeView.setTextSize(9);
        badgeView.setBackgroundResource(R.drawable.tab_badge);
        badgeView.setTextColor(Color.WHITE);

        int badgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.5f, getResources().getDisplayMetrics());

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, badgeSize);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // FrameLayout centers the badge and then shifts it by the left margin, which puts the
        // badge's center on the icon's right edge, 78px right of center at density 3.
        params.leftMargin = iconSize / 2;
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        badgeView.setMinWidth(badgeSize);
        badgeView.setGravity(Gravity.CENTER);
        // The side padding is zero at any density; the text is nudged up by a -0.5dp top padding,
        // which truncates to -1px at density 2 or 3 and to 0 at density 1.
        int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        badgeView.setPadding(defaultPadding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -0.5f, getResources().getDisplayMetrics()), defaultPadding, 0);
        addView(badgeView, params);
        badgeView.setVisibility(INVISIBLE);

        indicator = new View(context);
        indicator.setBackgroundColor(Color.WHITE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Plain ViewGroup params carry no gravity, so FrameLayout places the full-width indicator
        // along the top edge.
        addView(indicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        indicator.setVisibility(View.GONE);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);

        // Clears any view animation on the icon; an AnimationDrawable icon is then started so its
        // frames play.
        iconView.setAnimation(null);
        Drawable drawable = iconView.getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * This only toggles the indicator; super is not called, so the view's own selected state does
     * not change.
     */
    @Override
    public void setSelected(boolean selected) {
        indicator.setVisibility(selected ? VISIBLE : View.GONE);
    }

    /**
     * null hides the badge, "" shows an empty dot, and any other text shows a pill.
     */
    public void setBadge(String text) {
        if (text != null) {
            int padding = 0;
            // Two or more characters get 4dp side padding so the pill widens around the text.
            if (text.length() > 1) {
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            }
            badgeView.setPadding(padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -0.5f, getResources().getDisplayMetrics()), padding, 0);
            badgeView.setText(text);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) badgeView.getLayoutParams();

            if (!TextUtils.isEmpty(text)) {
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.5f, getResources().getDisplayMetrics());
                // Sizes are reset only when switching between pill and dot, which is detected by
                // the height; the params are edited in place.
                if (layoutParams.height != height) {
                    layoutParams.height = height;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                    // A minimum width equal to the height keeps a one-character badge circular; at
                    // density 2 both are 27px.
                    badgeView.setMinWidth(height);
                }
            } else {
                // At density 2 the dot is 18px square, with 18.4 truncated.
                int badgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.2f, getResources().getDisplayMetrics());
                if (layoutParams.height != badgeSize) {
                    layoutParams.height = badgeSize;
                    layoutParams.width = badgeSize;
                    layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                }
            }

            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(INVISIBLE);
        }
    }

    /**
     * A positive number is shown, a negative one gives an empty badge and zero hides it; size and
     * padding stay as the constructor or the last setBadge(String) call set them.
     */
    public void setBadge(int num) {
        if (num > 0) {
            badgeView.setText(String.valueOf(num));
            badgeView.setVisibility(VISIBLE);
        } else if (num < 0) {
            badgeView.setText("");
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;

        if (!iconLoaded) {
            // A null iconKey or an absent entry gives null, which leaves the current icon in place
            // and iconLoaded false for the next attach.
            Bitmap icon = bitmapCache.get(iconKey);
            if (icon != null) {
                iconLoaded = true;
                iconView.setImageBitmap(icon);
                iconView.setAnimation(null);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached = false;
    }
}
