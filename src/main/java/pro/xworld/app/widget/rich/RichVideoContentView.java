/*
 * Shows a video's cover image with a play icon and swaps in an inline ListVideoView player on
 * demand. bind chooses the cover variant (medium, then origin, then small), sizes the cover from
 * its dimensions and remembers that ratio in defaultRatio. playVideo later uses the ratio to size
 * the player, so bind must run first; it also creates playIcon, which the pause, stop and play
 * paths use. At most one ListVideoView child exists at a time, because playVideo stops any
 * existing one before adding a new one. The pause, stop, resume and lookup methods each scan the
 * children for the first ListVideoView.
 */
package pro.xworld.app.widget.rich;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.adapter.post.ListVideoView;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.MediaType;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.ReadSource;
import pro.xworld.app.net.bean.RichImage;
import pro.xworld.app.net.bean.RichVideo;
import pro.xworld.app.net.bean.rich.RichVideoContent;
import pro.xworld.app.widget.AspectRatioImageView;

/**
 * Description: 视频
 */
public class RichVideoContentView extends FrameLayout {

    public ListVideoView.VideoPlayerListener videoPlayerListener;
    public FeedsPost post;
    public RichVideoContent richVideoContent;

    /**
     * Reports whether a player child is currently attached, playing or not.
     */
    public boolean hasVideoView() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ListVideoView) {
                return true;
            }
        }
        return false;
    }

    public void pauseVideo() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ListVideoView) {
                ListVideoView videoView = (ListVideoView) view;
                if (videoView.isPlaying()) {
                    // A full-screen or tiny-window player is only paused; an inline player is
                    // released and removed, which restores the cover and play icon.
                    if (videoView.isFullScreen() || videoView.getVideoPlayer().isTinyWindow()) {
                        videoView.pauseVideo();
                    } else {
                        videoView.getVideoPlayer().release();
                        removeViewAt(i);
                        playIcon.setVisibility(VISIBLE);
                    }
                    // Stops at the first playing player; a non-playing video view is passed over
                    // and the scan continues.
                    break;
                }
            }
        }
    }

    /**
     * Removes the first video view, releasing its player unless it is idle.
     */
    public void stopVideo() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ListVideoView) {
                ListVideoView videoView = (ListVideoView) view;
                NiceVideoPlayer player = videoView.getVideoPlayer();
                if (player != null && !player.isIdle()) {
                    player.release();
                }
                removeViewAt(i);
                // Restores the play icon over the cover now that the player is gone.
                playIcon.setVisibility(VISIBLE);
                break;
            }
        }
    }

    public void resumeVideo() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ListVideoView) {
                ListVideoView videoView = (ListVideoView) view;
                // Only the first player found is resumed.
                videoView.resumeIfPaused();
                break;
            }
        }
    }

    public RichVideoContentView(@NonNull Context context) {
        super(context);
        initView();
    }

    public final void initView() {

    }

    public ImageView playIcon;

    public AspectRatioImageView coverImage;

    /**
     * Starts at 1.79 and is overwritten only when a bind sees positive cover dimensions; a bind
     * without dimensions keeps the previous value.
     */
    public float defaultRatio = 1.79f;

    public void bind(RichVideoContent videoContent) {
        this.richVideoContent = videoContent;
        RichVideo data = richVideoContent.getData();
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        RichImage cover = data.getCover();
        if (cover == null) {
            setVisibility(GONE);
            return;
        }
        RichImage.ImageMeta meta = cover.getMedium();
        if (meta == null) {
            meta = cover.getOrigin();
        }
        if (meta == null) {
            meta = cover.getSmall();
        }
        if (meta == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        if (coverImage == null) {
            coverImage = new AspectRatioImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(coverImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (playIcon == null) {
            playIcon = new ImageView(getContext());
            FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            playIcon.setImageResource(R.mipmap.ic_video_play);
            playIcon.setVisibility(GONE);
            addView(playIcon, lp);
        }


        if (meta.getW() > 0 && meta.getH() > 0) {
            // For example, a 720 x 1280 cover gives 0.5625, which playVideo later reuses for the
            // player height.
            defaultRatio = (float) meta.getW() / meta.getH();
            coverImage.setAspectRatio(defaultRatio);
        } else {
            // Sets the view's ratio without touching defaultRatio, so the player may use a ratio
            // from an earlier bind.
            coverImage.setAspectRatio(1.79f);
        }

        Glide.with(getContext())
                .asBitmap()
                .load(Uri.parse(meta.getUrl()))
                .placeholder(new ColorDrawable(Color.parseColor("#f7f7f7")))
                .error(R.drawable.draweeview_overlay_failure)
                .into(coverImage);
    }

    public void playVideo(RichVideo video, ReadSource readSource) {
        PostMedia media = new PostMedia();
        media.setType(MediaType.VIDEO);
        RichImage cover = video.getCover();
        if (cover != null && cover.getOrigin() != null) {
            // The player cover uses the origin variant only, unlike bind's medium-first order.
            media.setCover(cover.getOrigin().getUrl());
        }
        media.setUrl(video.getUrl());
        media.setW(video.getW());
        media.setH(video.getH());
        media.setDuration(video.getDuration());

        ListVideoView currPlayVideo = getVideoView();
        // Tapping the video that is already attached resumes it instead of rebuilding the player.
        if (currPlayVideo != null && TextUtils.equals(currPlayVideo.getPlayUrl(),media.getUrl())) {
            currPlayVideo.resumeIfPaused();
            return;
        }

        // Removes any other player first, keeping at most one video child.
        stopVideo();

        playIcon.setVisibility(GONE);

        ListVideoView videoView = new ListVideoView(getContext(), readSource, post, media);
        videoView.setOnVideoPlayerListener(videoPlayerListener);
        float byReference = getResources().getDisplayMetrics().widthPixels;
        float aspectRatio = defaultRatio;
        // The negated comparison also catches NaN as well as zero or negative values.
        if (!(aspectRatio > 0)) {
            aspectRatio = 1.79f;
        }
        // The height comes from the screen width, e.g. 1080 / 1.79 ≈ 603 pixels.
        int height = (int) (byReference / aspectRatio);
        // Added after the cover and icon, so FrameLayout draws the player on top of them.
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public RichVideoContent getRichVideoContent() {
        return richVideoContent;
    }

    /**
     * Returns the first player child, or null when none is attached.
     */
    public ListVideoView getVideoView() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ListVideoView) {
                return (ListVideoView) view;
            }
        }
        return null;
    }

    public void setOnVideoPlayerListener(ListVideoView.VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    public void setPost(FeedsPost post) {
        this.post = post;
    }

    public RichVideoContentView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichVideoContentView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
