/*
 * Displays one rich-content image, choosing between two child views by the image's shape. bind
 * picks the first available size variant (medium, then small, then origin) and hides the whole
 * view when there is no data or no variant. Images whose height-to-width quotient exceeds 5 go to
 * a LargeImageView fed by a custom Glide target. All others go to an AspectRatioImageView that
 * Glide loads directly. The two children are mutually exclusive: showing one removes the other, so
 * a recycled view can switch modes between binds.
 */
package pro.xworld.app.widget.rich;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.net.bean.RichImage;
import pro.xworld.app.net.bean.rich.RichImageContent;
import pro.xworld.app.widget.AspectRatioImageView;
import pro.xworld.app.widget.LargeImageView;

/**
 * Description: 图片
 */
public class RichImageContentView extends FrameLayout {

    public AspectRatioImageView image;
    public LargeImageView largeImage;
    /**
     * Handle of the pending large-image load, kept so that a rebind can cancel it before starting
     * another.
     */
    private CustomTarget<Bitmap> largeTarget;

    public RichImageContentView(@NonNull Context context) {
        super(context);
        initView();
    }

    public final void initView() {

    }

    public void bind(RichImageContent content) {
        RichImage data = content.getData();
        if (data == null) {
            setVisibility(GONE);
            return;
        }

        RichImage.ImageMeta meta = data.getMedium();
        if (meta == null) {
            meta = data.getSmall();
        }
        if (meta == null) {
            meta = data.getOrigin();
        }

        if (meta == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Both dimensions must be positive so the quotient is defined; only very tall images take
        // the large path.
        if (meta.getW() > 0 && meta.getH() > 0 && meta.getH() / meta.getW() > 5) {
            showLargeImage(meta);
        } else {
            showImage(meta);
        }
    }

    public final void showImage(RichImage.ImageMeta meta) {
        if (null != largeImage) {
            removeView(largeImage);
            largeImage = null;
        }
        if (image == null) {
            image = new AspectRatioImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Full width with wrap-content height, so the view's aspect ratio decides the height.
            addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (meta.getW() > 0 && meta.getH() > 0) {
            // The cast forces float division; for example, 1280 x 720 gives 1.777…, not 1.
            float ratio = (float) meta.getW() / meta.getH();
            image.setAspectRatio(ratio);
        } else {
            // Falls back to a wide ratio when the dimensions are missing, so the view still gets a
            // height before the bitmap arrives.
            image.setAspectRatio(1.79f);
        }

        Glide.with(getContext())
                .asBitmap()
                .load(Uri.parse(meta.getUrl()))
                .placeholder(new ColorDrawable(Color.parseColor("#f7f7f7")))
                .error(R.drawable.draweeview_overlay_failure)
                .into(image);
    }

    public final void showLargeImage(RichImage.ImageMeta meta) {
        if (null != image) {
            removeView(image);
            image = null;
        }
        if (largeImage == null) {
            largeImage = new LargeImageView(getContext());
            int byReference = getResources().getDisplayMetrics().widthPixels;
            // The width is fixed to the screen width in pixels rather than the parent's width.
            addView(largeImage, new FrameLayout.LayoutParams(byReference, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Clears any bitmap views left by a previous bind before the new load.
            largeImage.removeAllViews();
        }
        String url = meta.getUrl();
        if (largeTarget != null) {
            // Cancels the earlier request so its bitmap cannot arrive after this one and overwrite
            // it.
            Glide.with(getContext()).clear(largeTarget);
        }
        largeTarget = Glide.with(getContext()).asBitmap().load(Uri.parse(url)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                // showImage may have removed the large view while the load was in flight; the
                // bitmap is then dropped.
                if (largeImage == null) {
                    return;
                }
                largeImage.setImageBitmap(resource);
            }
        });
    }

    public RichImageContentView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichImageContentView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
