/*
 * Wraps a rich video view as a RecyclerView row and relays its player callbacks. Video clicks go
 * to the stored click listener with the video view as the source, and playback completion goes to
 * the stored completion listener. The adapter sets the post when it creates the holder, binds data
 * with the same spacing rules as image rows, and calls releaseVideo when the holder is recycled.
 * Pause, resume, load and player access pass straight through to the content view.
 */
package feed.rich;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pro.xworld.app.adapter.post.ListVideoView;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.ReadSource;
import pro.xworld.app.net.bean.RichVideo;
import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichVideoContent;
import pro.xworld.app.widget.rich.RichVideoContentView;
import video.VideoCompletionListener;

/**
 * Holder for rich video content
 *
 */
public class RichVideoHolder extends RichItemHolder {

    /**
     * The same object as itemView, cast once so the video calls don't need to cast.
     */
    public RichVideoContentView videoView;
    public View.OnClickListener clickListener;
    public VideoCompletionListener completionListener;


    public RichVideoHolder(Context context) {
        super(new RichVideoContentView(context));
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, itemView.getResources().getDisplayMetrics());
        lp.bottomMargin = bottomSpacing;
        itemView.setLayoutParams(lp);

        videoView = (RichVideoContentView) itemView;
        // The callbacks read the listener fields when they fire. Listeners set after construction
        // therefore still take effect, and a null listener drops the event.
        videoView.setOnVideoPlayerListener(new ListVideoView.VideoPlayerListener() {
            @Override
            public void onVideoClick() {
                if (clickListener != null) {
                    // Passing videoView lets the adapter's click listener read the media-index tag
                    // that bind put on this view.
                    clickListener.onClick(videoView);
                }
            }

            @Override
            public void onVideoCompleted() {
                if (completionListener != null) {
                    completionListener.onCompleted();
                }
            }
        });
    }

    /**
     * Get rich video item
     */
    public RichVideoContent getVideoContent() {
        return videoView.getRichVideoContent();
    }

    /**
     * Get Video player in the holder
     */
    public ListVideoView getListVideoView() {
        return videoView.getVideoView();
    }

    public boolean isPlayable() {
        // Playable only while the content view reports that it holds a player view.
        return videoView.hasVideoView();
    }

    /**
     * Pause video
     */
    public void pauseVideo() {
        videoView.pauseVideo();
    }


    /**
     * Release video inner view
     */
    public void releaseVideo() {
        // Stops playback rather than pausing it. The adapter calls this from onViewRecycled.
        videoView.stopVideo();
    }

    public void resetVideo() {
        // Delegates to the view's resumeVideo, so playback continues from the view's current
        // state.
        videoView.resumeVideo();
    }

    /**
     * Set click listener
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Set completion listener
     */
    public void setCompletionListener(VideoCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Set the post detail
     */
    public void setPost(FeedsPost post) {
        videoView.setPost(post);
    }

    /**
     * Bind data to view
     */
    public void bind(List<RichContent> items, int position, RichVideoContent data) {
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        videoView.bind(data);
        // A video the view hides gets no bottom margin, listener or tag.
        if (videoView.getVisibility() != View.VISIBLE) {
            lp.bottomMargin = 0;
            return;
        }
        // The same rule as image and GIF rows: 2dp before another media item, and the base spacing
        // otherwise.
        if (position + 1 < items.size() && items.get(position + 1).isMedia()) {
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, itemView.getResources().getDisplayMetrics());
        } else {
            lp.bottomMargin = bottomSpacing;
        }

        // This listener also receives the player's own video clicks through onVideoClick.
        videoView.setOnClickListener(clickListener);
        // The tag is the media-only index that the adapter forwards on click.
        videoView.setTag(countMedia(items, position));
    }

    /**
     * Start loading video data
     */
    public void loadVideo(RichVideo data, ReadSource source) {
        // Starts playback with the given video and source. bind never calls this, so binding a row
        // does not play anything.
        videoView.playVideo(data, source);
    }
}
