/*
 * Shows one image item scaled to fit, with its height set by the item's width-to-height ratio.
 * bind hides the view when there is no data or no URL. Otherwise it creates the image child on
 * first use and reuses it on later binds. It then has Glide load the URL as a bitmap, with a light
 * grey placeholder and a failure drawable.
 */
package pro.xworld.app.widget.rich;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.net.bean.RichGif;
import pro.xworld.app.net.bean.rich.RichGifContent;
import pro.xworld.app.widget.AspectRatioImageView;

/**
 * Description: 动态图
 */
public class RichGifContentView extends FrameLayout {

    public RichGifContentView(@NonNull Context context) {
        super(context);
        initView();
    }

    public final void initView() {

    }

    public AspectRatioImageView imageView;

    public void bind(RichGifContent content) {
        RichGif data = content.getData();
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        if (data.getUrl() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Created lazily, so repeated binds on a reused view keep a single image child.
        if (imageView == null) {
            imageView = new AspectRatioImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A 400 by 200 source gives a ratio of 2.0. If either side is 0 or less, the ratio falls
        // back to 1.79.
        if (data.getW() > 0 && data.getH() > 0) {
            float ratio = (float) data.getW() / data.getH();
            imageView.setAspectRatio(ratio);
        } else {
            imageView.setAspectRatio(1.79f);
        }

        Glide.with(getContext())
                .asBitmap()
                .load(Uri.parse(data.getUrl()))
                .placeholder(new ColorDrawable(Color.parseColor("#f7f7f7")))
                .error(R.drawable.draweeview_overlay_failure)
                .into(imageView);
    }

    public RichGifContentView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichGifContentView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
