/*
 * Shows a member's avatar as a circle-cropped bitmap with a colored ring inside a FrameLayout.
 * Each constructor resolves layout size, border width and border color, falling back to 1dp and a
 * light gray, then calls initView to add the single ImageView. setPoster and loadPoster remember
 * the last avatar URL and start a Glide load only when it changes. When attached, the view stops
 * its parent from clipping children.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.net.bean.PosterInfo;
import pro.xworld.app.utils.CircleBorderTransformation;

public class MemberAvatarView extends FrameLayout {

    /**
     * Last URL handed to Glide; compared on each load so the same image is not fetched twice.
     */
    public String avatarUrl;

    public int iconWidth;

    public ImageView avatarImage;

    /**
     * Sizes are in pixels; -1 in layoutWidth or layoutHeight means the attribute was absent and
     * equals MATCH_PARENT when used as a layout param.
     */
    public int defaultBorderWidth, layoutWidth, layoutHeight, borderWidth, borderColor;

    public int defaultColor;

    public MemberAvatarView(@NonNull Context context) {
        super(context);
        // Converts 1dp to pixels and truncates; at density 2.75 this gives 2 px.
        defaultBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        defaultColor = Color.parseColor("#f2f2f2");
        layoutWidth = -1;
        layoutHeight = -1;
        borderWidth = defaultBorderWidth;
        borderColor = defaultColor;
        initView();
    }

    public MemberAvatarView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indices read below follow the order of this array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height,
                R.attr.borderWidth,
                R.attr.borderColor,
        });
        layoutWidth = a.getDimensionPixelSize(0, -1);
        layoutHeight = a.getDimensionPixelSize(1, -1);
        defaultBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        defaultColor = Color.parseColor("#f2f2f2");
        borderWidth = a.getDimensionPixelSize(2, defaultBorderWidth);
        borderColor = a.getColor(3, defaultColor);
        // Recycling must come after every read, since the array cannot be used afterwards.
        a.recycle();
        initView();
    }

    public MemberAvatarView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height,
                R.attr.borderWidth,
                R.attr.borderColor,
        });
        layoutWidth = a.getDimensionPixelSize(0, -1);
        layoutHeight = a.getDimensionPixelSize(1, -1);
        defaultBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        defaultColor = Color.parseColor("#f2f2f2");
        borderWidth = a.getDimensionPixelSize(2, defaultBorderWidth);
        borderColor = a.getColor(3, defaultColor);
        a.recycle();
        initView();
    }


    public final void initView() {
        avatarImage = new ImageView(getContext());
        // Both sides use layoutHeight, so the image is square; with -1 it matches the frame in
        // both directions.
        LayoutParams avatarParams = new LayoutParams(layoutHeight, layoutHeight);
        avatarParams.gravity = Gravity.LEFT;
        addView(avatarImage, avatarParams);
    }


    public void setPoster(PosterInfo posterInfo) {
        loadPoster(posterInfo, true);
    }


    public void loadPoster(PosterInfo posterInfo, boolean loadIdentifiedInfo) {
        if (posterInfo == null) {
            // Only the remembered URL is reset and the current image stays, so a later poster with
            // the same URL reloads.
            avatarUrl = null;
        } else {
            // TextUtils.equals treats two nulls as equal, so a poster with no avatar on a fresh
            // view starts no load and shows no placeholder.
            if (!TextUtils.equals(avatarUrl, posterInfo.getAvatar())) {
                avatarUrl = posterInfo.getAvatar();
                // A null avatar becomes an empty Uri. The transforms run in order: crop to the
                // center square, cut the circle, then draw the ring with this view's border width
                // and color.
                Glide.with(getContext())
                        .asBitmap()
                        .load(Uri.parse(posterInfo.getAvatar() != null ? posterInfo.getAvatar() : ""))
                        .placeholder(R.drawable.default_avatar)
                        .transform(new CenterCrop(),
                                new CircleCrop(),
                                new CircleBorderTransformation(borderWidth, borderColor))
                        .into(avatarImage);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Disabling clipping on the parent lets content drawn beyond this view's bounds stay
        // visible.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
        }
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }
}
