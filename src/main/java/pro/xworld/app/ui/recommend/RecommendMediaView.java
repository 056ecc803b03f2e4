/*
 * Presents a recommended post's media as a cover image plus, while playing, a RecommendVideoView
 * stacked inside mediaContainer. Every video method scans mediaContainer's children and acts on
 * the first RecommendVideoView it finds. playVideo reuses that view when its play URL matches the
 * media URL. Otherwise it removes the old view and adds a new one, so this path leaves at most one
 * video view. pauseOrReleaseVideo pauses a view that is playing or paused, and otherwise
 * unregisters it and removes it. The listener must be set before playVideo creates a view, because
 * it is handed over only at creation.
 */
package pro.xworld.app.ui.recommend;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.PostMedia;

public class RecommendMediaView extends FrameLayout {

    public FrameLayout mediaContainer;
    public ImageView coverImage;
    public TextView durationText;
    public String coverUrl;

    /**
     * Passed to each video view when playVideo creates it, so changing it later does not reach a
     * view that already exists.
     */
    public RecommendVideoView.VideoPlayerListener videoPlayerListener;

    public RecommendMediaView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public RecommendMediaView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public RecommendMediaView(@NonNull Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews(context);
    }

    public boolean hasVideo() {
        for (int i = 0; i < mediaContainer.getChildCount(); i++) {
            View view = mediaContainer.getChildAt(i);
            if (view instanceof RecommendVideoView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates the layout into this view and caches its children; each constructor calls it first,
     * since every other method dereferences mediaContainer.
     */
    public final void initViews(Context context) {
        View.inflate(context, R.layout.listitem_media_container, this);
        mediaContainer = (FrameLayout) findViewById(R.id.b_pic_container);
        coverImage = (ImageView) findViewById(R.id.sdv_b_pic);
        durationText = (TextView) findViewById(R.id.tv_duration);
    }

    /**
     * Only the first video view that has a player is handled; a video view without a player is
     * skipped and the scan continues.
     */
    public void pauseOrReleaseVideo() {
        for (int i = 0; i < mediaContainer.getChildCount(); i++) {
            View view = mediaContainer.getChildAt(i);
            if (view instanceof RecommendVideoView) {
                RecommendVideoView videoView = (RecommendVideoView) view;
                if (videoView.hasPlayer()) {
                    if (videoView.isPlayingState() || videoView.isPausedState()) {
                        videoView.pauseVideo();
                    } else {
                        // The receiver is unregistered before the view is detached, so a removed
                        // view stops receiving broadcasts.
                        videoView.unregisterReceiver();
                        mediaContainer.removeViewAt(i);
                    }
                    // Stopping here also avoids reading shifted indices after removeViewAt.
                    break;
                }
            }
        }
    }

    /**
     * Removes only the first video view found, after unregistering its receiver.
     */
    public void removeVideoView() {
        for (int i = 0; i < mediaContainer.getChildCount(); i++) {
            View view = mediaContainer.getChildAt(i);
            if (view instanceof RecommendVideoView) {
                RecommendVideoView videoView = (RecommendVideoView) view;
                videoView.unregisterReceiver();
                mediaContainer.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * Calls playVideo on the first video view and does nothing when there is none.
     */
    public void togglePlayback() {
        for (int i = 0; i < mediaContainer.getChildCount(); i++) {
            View view = mediaContainer.getChildAt(i);
            if (view instanceof RecommendVideoView) {
                RecommendVideoView videoView = (RecommendVideoView) view;
                videoView.playVideo();
                break;
            }
        }
    }

    public void loadCover(PostMedia media) {
        // A null cover clears the image; exceptions while building the request are only logged so
        // binding goes on.
        try {
            Glide.with(getContext())
                    .asBitmap()
                    .load(media.getCover() != null ? Uri.parse(media.getCover()) : null)
                    .into(coverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playVideo(CPLTask task, PostMedia media) {
        RecommendVideoView videoView = getVideoView();
        // TextUtils.equals treats two null URLs as equal, so a view with no play URL is reused for
        // media with no URL.
        if (videoView != null && TextUtils.equals(videoView.getPlayUrl(), media.getUrl())) {
            videoView.playVideo();
        } else {
            // The old view is removed before a new one is added, so two video views never stack
            // from this path.
            removeVideoView();
            Context context = getContext();
            videoView = new RecommendVideoView(context, null, task, media);
            videoView.setOnVideoPlayerListener(videoPlayerListener);
            // MATCH_PARENT on both sides makes the video cover the cover image in the container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(videoView, layoutParams);
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns null when mediaContainer holds no video view, which sends playVideo down its create
     * branch.
     */
    public RecommendVideoView getVideoView() {
        RecommendVideoView videoView = null;
        for (int i = 0; i < mediaContainer.getChildCount(); i++) {
            View view = mediaContainer.getChildAt(i);
            if (view instanceof RecommendVideoView) {
                videoView = (RecommendVideoView) view;
                break;
            }
        }
        return videoView;
    }

    public void setOnVideoPlayerListener(RecommendVideoView.VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

}
