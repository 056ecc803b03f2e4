/*
 * Renders one media tile of a post: a cover image in picView with GIF, video and count badges,
 * inflated from one layout by every constructor. Grid slots call bindVideoCover, which loads the
 * cover thumbnail. Single-media slots call bindPic, which picks the cover or the full URL. When
 * the target box is more than three times as tall as wide in integer terms, bindPic swaps picView
 * for a LargeImageView, loaded through a Glide target that is kept between calls. coverUrl holds
 * the last URL chosen by any bind path, and largeImageView stays attached until a later bindPic
 * takes the normal-ratio path.
 */
package pro.xworld.app.adapter.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.widget.LargeImageView;

public class PostMediaView extends FrameLayout {
    public FrameLayout picContainer;
    public ImageView picView;

    public View gifIndicator;
    public TextView picNumView;
    public View videoIndicator;
    public TextView durationView;

    /**
     * Last URL passed to Glide by bindVideoCover, bindPic or showLongPicCover, and the value
     * getCoverUrl returns; before a load it is compared with picView's tag.
     */
    public String coverUrl;
    public ListVideoView.VideoPlayerListener videoPlayerListener;
    public LargeImageView largeImageView;
    /**
     * Kept so the previous long-picture request can be cleared before a new one starts; otherwise
     * an older bitmap could arrive after a newer one and replace it.
     */
    private CustomTarget<Bitmap> longPicTarget;

    public PostMediaView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public PostMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PostMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and caches its children. Every constructor calls it, so
     * all view fields are set before any bind method runs.
     */
    public final void initViews(Context context) {
        View.inflate(context, R.layout.griditem_media_container, this);
        picContainer = findViewById(R.id.b_pic_container);
        picView = findViewById(R.id.sdv_b_pic);
        gifIndicator = findViewById(R.id.gif_indicator);
        picNumView = findViewById(R.id.tv_pic_num);
        videoIndicator = findViewById(R.id.video_indicator);
        durationView = findViewById(R.id.tv_duration);
    }

    /**
     * Binds a grid slot. It resizes picView, shows the GIF or video badge, loads the cover
     * thumbnail and then sets the count badge. Hidden badges use INVISIBLE rather than GONE, so
     * they keep their space in the layout.
     */
    public void bindVideoCover(PostMedia media, int picNum, int newWidth, int newHeight, boolean isVisibleRect) {
        videoIndicator.setVisibility(GONE);
        durationView.setVisibility(GONE);
        FrameLayout.LayoutParams params = (LayoutParams) picView.getLayoutParams();
        if (params.height != newWidth) {
            params.width = newWidth;
            params.height = newHeight;
        }

        int isGif = media.isGif() ? View.VISIBLE : View.INVISIBLE;
        gifIndicator.setVisibility(isGif);
        int isVideo = media.isVideo() ? View.VISIBLE : View.INVISIBLE;
        videoIndicator.setVisibility(isVideo);

        String coverThumb = media.getCoverThumb();
        coverUrl = coverThumb;
        // Skips the Glide request when picView's tag already equals this URL. TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(coverUrl, (String) picView.getTag())) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(Uri.parse(coverUrl))
                    .placeholder(new ColorDrawable(Color.parseColor("#f7f7f7")))
                    .error(R.drawable.draweeview_overlay_failure)
                    .into(picView);
        }

        // A count takes priority over the long-picture label: picNum 4 shows "+4" even for a long
        // picture. A value of 0 or less falls through to the long-picture check.
        if (picNum > 0) {
            picNumView.setText("+" + picNum);
            picNumView.setVisibility(VISIBLE);
        } else if (media.isLongPic()) {
            picNumView.setText(R.string.long_pic_indicator);
            picNumView.setVisibility(VISIBLE);
        } else {
            picNumView.setVisibility(GONE);
        }
    }

    /**
     * Binds a single-media slot. With cutPic set, a media that is not a GIF loads its full URL
     * instead of its cover; GIFs keep the cover.
     */
    public void bindPic(PostMedia media, int newWidth, int newHeight, boolean b, boolean cutPic) {
        FrameLayout.LayoutParams params = (LayoutParams) picView.getLayoutParams();
        if (params.width != newWidth || params.height != newHeight) {
            params.width = newWidth;
            params.height = newHeight;
        }

        updateIndicators(media);
        String coverUrl = media.getCover();
        if (cutPic && !media.isGif()) {
            coverUrl = media.getUrl();
        }
        this.coverUrl = coverUrl;
        if (!TextUtils.equals(this.coverUrl, (String) picView.getTag())) {
            // Integer division: a 300-wide by 1000-tall box gives 3 and stays on the ImageView
            // path, while 300 by 1200 gives 4 and switches to LargeImageView.
            if (newHeight / newWidth > 3) {
                showLongPicCover(media.getCover(), coverUrl, newWidth, newHeight);
            } else {
                // Leaves long-picture mode: the LargeImageView is dropped and picView is shown
                // again, because showLongPicCover hid it.
                if (largeImageView != null) {
                    picContainer.removeView(largeImageView);
                    largeImageView = null;
                    picView.setVisibility(View.VISIBLE);
                }
                Glide.with(getContext())
                        .asBitmap()
                        .load(Uri.parse(this.coverUrl))
                        .placeholder(new ColorDrawable(Color.parseColor("#f7f7f7")))
                        .error(R.drawable.draweeview_overlay_failure)
                        .into(picView);
            }
        }

        // The long-picture label appears only when the image was not cut. Its compound drawables
        // are cleared, so only the text shows.
        if (!cutPic && media.isLongPic()) {
            picNumView.setText(R.string.long_pic_indicator);
            picNumView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            picNumView.setVisibility(VISIBLE);
        } else {
            picNumView.setVisibility(GONE);
        }
    }

    /**
     * 显示长图
     */
    public final void showLongPicCover(String smallCoverUrl, String coverUrl, int width, int height) {
        // The first call creates the LargeImageView. Later calls only resize the existing one.
        FrameLayout.LayoutParams bigImageLayoutParams = new FrameLayout.LayoutParams(
                width, height);
        if (largeImageView == null) {
            largeImageView = new LargeImageView(getContext());
            largeImageView.setBackgroundColor(Color.parseColor("#f7f7f7"));
            // Index 0 puts the large view beneath the badge views already in picContainer, so the
            // indicators stay drawn on top.
            picContainer.addView(largeImageView, 0, bigImageLayoutParams);
            picView.setVisibility(GONE);
        } else {
            largeImageView.setLayoutParams(bigImageLayoutParams);
        }

        // Records the URL actually loaded, which on bindPic's cut path is the full-size URL rather
        // than the cover.
        this.coverUrl = coverUrl;

        if (longPicTarget != null) {
            Glide.with(getContext()).clear(longPicTarget);
        }
        longPicTarget = Glide.with(getContext())
                .asBitmap()
                .load(Uri.parse(coverUrl))
                .into(new CustomTarget<Bitmap>() {
                         @Override
                         public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                             // A later normal-ratio bindPic may have removed the large view before
                             // this bitmap arrives; the null check drops such late results.
                             if (largeImageView == null) {
                                 return;
                             }
                             largeImageView.setImageBitmap(resource);
                         }

                         @Override
                         public void onLoadCleared(@Nullable Drawable placeholder) {

                         }

                         @Override
                         public void onLoadFailed(@Nullable Drawable errorDrawable) {

                         }
                     }
                );
    }

    /**
     * Video takes precedence over GIF: media reporting both shows only the video badge.
     * durationView is hidden with GONE for video and INVISIBLE otherwise.
     */
    public void updateIndicators(PostMedia media) {
        boolean isGif = media.isGif();
        if (media.isVideo()) {
            durationView.setVisibility(GONE);
            videoIndicator.setVisibility(VISIBLE);
            gifIndicator.setVisibility(INVISIBLE);
        } else if (isGif) {
            videoIndicator.setVisibility(INVISIBLE);
            durationView.setVisibility(INVISIBLE);
            gifIndicator.setVisibility(VISIBLE);
        } else {
            videoIndicator.setVisibility(INVISIBLE);
            durationView.setVisibility(INVISIBLE);
            gifIndicator.setVisibility(INVISIBLE);
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Scans only the direct children of picContainer and returns the first ListVideoView, or null
     * when there is none.
     */
    public ListVideoView getVideoView() {
        for (int i = 0; i < picContainer.getChildCount(); i++) {
            View child = picContainer.getChildAt(i);
            if (child instanceof ListVideoView) {
                return (ListVideoView) child;
            }
        }
        return null;
    }

    public void setOnVideoPlayerListener(ListVideoView.VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    public static LargeImageView getLargeImageView(PostMediaView view){
        return view.largeImageView;
    }
}
