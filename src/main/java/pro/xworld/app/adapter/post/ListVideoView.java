/*
 * Feed list view that plays one post's video in a NiceVideoPlayer, with a preview image, a loading
 * view and a mute button. The constructor reads URL, headers and live flag from the media and
 * post, then initView builds the player and starts playback through onVisible. Player listeners
 * drive the loading view, the preview fade, size fitting and play-time spans. reportProgress
 * stores the position per post so playVideo can resume there. unregisterReceiver saves progress
 * and releases the player, after which attachVideoPlayer can attach one again.
 */
package pro.xworld.app.adapter.post;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xworld.free.welfare.game.app.io.R;

import java.util.Map;

import pro.xworld.app.ReadPositionStore;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.ReadSource;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ListVideoView extends BaseListVideoView  {

    public String tag = ListVideoView.class.getSimpleName();
    public NiceVideoPlayer videoPlayer;
    public ImageView previewImage;   // 视频封面
    public String playUrl;
    public long position;   // 播放位置
    public AudioManager audioManager;
    public FrameLayout playerContainer;
    public VideoPlayerListener videoListener;
    public Map <String, String> headers;
    public FeedsPost post;
    public ReadSource source;
    public View loadingView;
    public ImageView muteButton;
    /**
     * Instance mute flag. initView copies it from defaultMuted, and the button and the volume
     * observer change both flags together.
     */
    public boolean muted = true;    // 静音
    public boolean isLive;

    /**
     * Static, so it is shared by every instance. The last toggle or volume change decides the
     * starting mute state of views built afterwards.
     */
    public static boolean defaultMuted = true; //  默认为静音
    public static boolean pageResumed;   // set by the hosting page while it is resumed

    /**
     * Wall-clock start of the current play span. Zero means there is nothing to report, and each
     * report sets it back to zero.
     */
    public long playStartTime;
    public long loadStartTime;
    public long bufferStartTime;

    public final void onPlayTimeReported(long timeMs) {
    }

    public interface VideoPlayerListener {
        void onVideoCompleted();
        void onVideoClick();
    }

    /**
     * Mutes or unmutes the whole STREAM_MUSIC stream, not just this player, so it affects
     * everything playing on that stream. Nothing happens before audioManager is set.
     */
    public void setMute(boolean mute) {
        if (null != audioManager) {
            if (mute) {

                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_MUTE,
                        0);
            } else {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_UNMUTE,
                        0);
            }
        }
    }

    public void setOnVideoPlayerListener(VideoPlayerListener listener) {
        videoListener = listener;
    }

    public void attachVideoPlayer() {
        if (videoPlayer != null) {
            Log.e(tag, "attachVideoPlayer failed. already attached");
            return ;
        }
        // The manager's current player is reused only when it has no parent. A player still inside
        // another container is left there, and a new one is built.
        videoPlayer = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
        if (videoPlayer == null || videoPlayer.getParent() != null) {
            videoPlayer = new NiceVideoPlayer(getContext().getApplicationContext());
            videoPlayer.setContext(getContext());
            // Same player-type choice as initView: non-live media whose URL is not HTTPS gets type
            // 111, and everything else gets 222.
            if (!isLive && !URLUtil.isHttpsUrl(playUrl)) {
                videoPlayer.setPlayerType(111);
            } else {
                videoPlayer.setPlayerType(222);
            }
            videoPlayer.setBackgroundColor(Color.TRANSPARENT);
            videoPlayer.continueFromLastPosition(false);
            // The preview is hidden for a new player, and preparedListener fades it back in once
            // the media is ready.
            previewImage.setAlpha(0.0f);
            if (URLUtil.isValidUrl(playUrl)) {
                videoPlayer.setUp(playUrl, null);
            }
        } else {
            // Scale is reset to 1 so that a reused player is not shown at a scale set elsewhere.
            videoPlayer.setScaleX(1.0f);
            videoPlayer.setScaleY(1.0f);
        }

        playerContainer.addView(videoPlayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Fitting runs now and again on prepare. adjustVideoSize returns early while the video
        // dimensions read zero.
        adjustVideoSize();

        videoPlayer.setContext(getContext());
        videoPlayer.setOnPreparedListener(preparedListener);
        videoPlayer.setOnCompletionListener(completionListener);
        videoPlayer.setOnErrorListener(errorListener);
        videoPlayer.setOnInfoListener(infoListener);
        videoPlayer.setVideoCallback(videoCallback);
        // It must be registered as current here, because unregisterReceiver only releases the
        // player that the manager reports as current.
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(videoPlayer);
        // Focus is requested only when no manager is held, which is the case after
        // unregisterReceiver cleared it.
        if (audioManager == null) {
            audioManager = ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE));
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        muteButton.setVisibility(View.VISIBLE);
        updateMuteIcon();

        // Restarts a reused player that was paused or completed. It then watches the volume so the
        // mute icon follows system changes.
        resumeIfPaused();
        registerVolumeObserver();
    }

    public boolean hasVideoPlayer() {
        return videoPlayer != null;
    }

    /**
     * On prepare the video size is known, so the player is refitted and the loading view hidden,
     * while the preview fades from transparent to 0.8 alpha.
     */
    public IMediaPlayer.OnPreparedListener preparedListener = iMediaPlayer -> {
        // 准备完成后淡入预览图
        ObjectAnimator animator = ObjectAnimator.ofFloat(previewImage, "alpha", 0f, 0.8f);
        animator.setDuration(1200);
        animator.start();

        adjustVideoSize();
        loadingView.setVisibility(View.GONE);
    };

    public IMediaPlayer.OnCompletionListener completionListener = iMediaPlayer -> {
        // 上报时长
        if (playStartTime > 0) {
            long duration = System.currentTimeMillis() - playStartTime;
            playStartTime = 0; // 下次不上报
            onPlayTimeReported(duration);
        }

        videoPlayer.exitFullScreen();
        if (videoListener != null) {
            videoListener.onVideoCompleted();
        }
    };

    public IMediaPlayer.OnErrorListener errorListener = (iMediaPlayer, what, extra) -> {
        return false;
    };

    /**
     * Info events are handled by reading the player's own state number rather than the what code.
     * Every path returns false.
     */
    public IMediaPlayer.OnInfoListener infoListener = (iMediaPlayer, what, extra) -> {
        if (videoPlayer == null) {
            return false;
        }
        switch (videoPlayer.getCurrentState()) {
            case 3:
                loadingView.setVisibility(View.GONE);

                // State 3 starts a play span and clears any pending buffer start time set by
                // playVideo.
                playStartTime = System.currentTimeMillis();
                if (bufferStartTime > 0) {
                    bufferStartTime = 0;
                }

                break;
            // State 4 closes the span, and spans under 1500 ms are dropped. A start at 10000 ms
            // and this event at 11200 ms gives 1200 ms and no report, while 11600 ms would report
            // 1600.
            case 4:
                loadingView.setVisibility(View.GONE);
                // 上报时长
                if (playStartTime > 0) {
                    long duration = System.currentTimeMillis() - playStartTime;
                    playStartTime = 0; // 下次不上报
                    if (duration >= 1500) {
                        onPlayTimeReported(duration);
                    }
                }
                break;
            // States 5 and 6 show the loading view again. Any other state leaves it as it is.
            case 6:
            case 5:
                loadingView.setVisibility(View.VISIBLE);
                break;
        }
        return false;
    };

    /**
     * Full screen shows a black background, hides the mute button, stops the volume observer and
     * unmutes the stream. Exit restores the transparent background, the button, the mute applied
     * through updateMuteIcon, and the observer.
     */
    public NiceVideoPlayer.VideoCallback videoCallback = new NiceVideoPlayer.VideoCallback() {
        @Override
        public void onEnterFullScreen() {
            videoPlayer.setBackgroundColor(Color.BLACK);
            muteButton.setVisibility(View.INVISIBLE);
            unregisterVolumeObserver();
            setMute(false);
        }

        @Override
        public void onExitFullScreen() {
            videoPlayer.setBackgroundColor(Color.TRANSPARENT);
            muteButton.setVisibility(View.VISIBLE);
            updateMuteIcon();
            registerVolumeObserver();
        }
    };

    public boolean isFullScreen() {
        return videoPlayer != null && videoPlayer.isFullScreen();
    }


    public boolean isPaused() {
        return videoPlayer != null && videoPlayer.isPaused();
    }

    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public boolean isPlayerReleased() {
        return videoPlayer == null || videoPlayer.isReleased();
    }
    public String getPlayUrl() {
        return playUrl;
    }


    public NiceVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void setFullScreenOrientation(int screenOrientation) {
        if (videoPlayer != null) {
            videoPlayer.setFullScreenOrientation(screenOrientation);
        }
    }

    public void onPlaybackReset() {
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Resizing this view gives the player the same width and height, centred. That replaces
        // any fit done by adjustVideoSize until it runs again.
        super.setLayoutParams(params);
        // 重设置 videoPlayer 的大小
        if (videoPlayer != null) {
            FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams(params.width, params.height);
            subParams.gravity = Gravity.CENTER;
            videoPlayer.setLayoutParams(subParams);
        }
    }
    /**
     * Scales the player to cover the view while keeping the video's aspect ratio, so one side
     * matches the view and the other overflows. A 1920x1080 video in a 1080x1080 view has ratio
     * 1.78 > 1.0, giving height 1080 and width 1920. A 720x1280 video has ratio 0.5625, giving
     * width 1080 and height 1920.
     */
    public final void adjustVideoSize() {
        if (videoPlayer == null) {
            return;
        }

        int videoWidth = videoPlayer.getVideoWidth();
        int videoHeight = videoPlayer.getVideoHeight();

        // A zero video size or an unlaid-out view skips the fit. It is retried from
        // preparedListener and attachVideoPlayer.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        float aspectRatio = ((float) videoWidth / videoHeight);

        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        float laspectRatio = (float) viewWidth / (float) viewHeight;
        // The cast relies on the player having FrameLayout params, as addView in this class and
        // setLayoutParams give it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        if (aspectRatio > laspectRatio) { // height fills the view
            layoutParams.width = (int) (viewHeight * aspectRatio);
            layoutParams.height = viewHeight;
        } else {
            layoutParams.width = viewWidth;
            layoutParams.height = (int) (viewWidth / aspectRatio);
        }

        videoPlayer.setLayoutParams(layoutParams);
    }

    /**
     * Non-null exactly while an observer is registered. Both methods check it, so repeated calls
     * neither register twice nor unregister an absent observer.
     */
    public VolumeObserver volumeObserver;
    public final void registerVolumeObserver() {
        if (volumeObserver != null) {
            return;
        }
        volumeObserver = new VolumeObserver(getContext(), new Handler());
        // Watching all of Settings.System with descendants is how volume changes reach onChange,
        // which then reads the music volume itself.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    public final void unregisterVolumeObserver() {
        if (volumeObserver == null) {
            return;
        }
        getContext().getContentResolver().unregisterContentObserver(volumeObserver);
        volumeObserver = null;
    }


    /**
     * Applies the stream mute and the icon together. It returns without a player, so neither
     * changes while no player is held.
     */
    public final void updateMuteIcon() {
        if (videoPlayer == null) {
            return ;
        }

        if (muted) {
            setMute(true);
            muteButton.setImageResource(R.mipmap.ic_mute_on);
        } else {
            setMute(false);
            muteButton.setImageResource(R.mipmap.ic_mute_off);
        }
    }

    /**
     * Views with a content view are skipped. Otherwise a paused or completed player is restarted
     * after the stream mute is set from muted.
     */
    public void resumeIfPaused() {
        if (hasContentView()) {
            return;
        }
        if (videoPlayer != null && ((videoPlayer.isPaused()) || videoPlayer.isCompleted())) {
            setMute(muted);
            videoPlayer.restart();
        }
    }

    /**
     * Takes one of three paths. A paused player resumes where it stopped. An unpaused player with
     * a valid URL is set up again with headers and started from the stored position. Otherwise
     * nothing happens, including after the player has been released.
     */
    public void playVideo() {
        if (videoPlayer != null && videoPlayer.isPaused()) {
            // When video is paused, continue playing.
            videoPlayer.restart();
        } else if (videoPlayer != null && URLUtil.isValidUrl(playUrl)) {
            videoPlayer.setUp(playUrl, headers);
            // 开始从上次的保存位置播放视频
            int startPosition = 0;
            if (post != null) {
                // Element 0 is the position saved by reportProgress. A completed video stores 0,
                // so it starts again from the beginning.
                startPosition = ReadPositionStore.getReadPosition(this.getContext(), post.getPostId())[0];
            }
            if (startPosition > 0) {
                videoPlayer.start(startPosition);
            } else {
                videoPlayer.start();
            }
            loadingView.setVisibility(View.VISIBLE);
            updateMuteIcon();

            loadStartTime = System.currentTimeMillis();
            // An earlier buffer start is kept until state 3 in infoListener clears it.
            if (bufferStartTime == 0) {
                bufferStartTime = System.currentTimeMillis();
            }

            registerVolumeObserver();
        }
    }

    /**
     * Pausing also stores the current position, so a later playVideo can resume from it.
     */
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            reportProgress();
        }
    }

    /**
     * Releases what this view holds and reports progress. Progress is saved before the player is
     * released because reportProgress needs the player. Only explicit calls run this;
     * onDetachedFromWindow unregisters the receiver through the context directly.
     */
    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();

        // report
        reportProgress();
        if (playStartTime > 0) {
            long duration = System.currentTimeMillis() - playStartTime;
            playStartTime = 0; // 下次不上报
            onPlayTimeReported(duration);
        }

        // A player that the manager no longer lists as current is not paused or released here and
        // stays referenced.
        if (videoPlayer != null
                // 只处理 NiceVideoPlayerManager 当前的播放器
                && videoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()
        ) {
            videoPlayer.pause();
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            videoPlayer = null;
        }
        if (null != audioManager) {
            unregisterVolumeObserver();
            // A muted stream is unmuted on release, so leaving the view does not keep STREAM_MUSIC
            // silenced.
            if (muted) {
                setMute(false);
            }
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }

        // Covers the case where audioManager was already null and the block above was skipped.
        unregisterVolumeObserver();
    }

    /**
     * Saves the position under the post id, and a completed video stores 0 so the next play starts
     * over. Without a player or a post, nothing is saved.
     */
    public final void reportProgress() {
        if (videoPlayer == null) {
            return;
        }
        if (post == null) {
            return;
        }
        int currentPosition = (int) videoPlayer.getCurrentPosition();
        long postId = post.getPostId();
        if (!videoPlayer.isCompleted()) {
            ReadPositionStore.saveReadPosition(getContext(), postId, currentPosition, 0);
        } else {
            ReadPositionStore.saveReadPosition(getContext(), postId, 0, 0);
        }
    }

    /**
     * Fields are set before initView because it reads isLive and playUrl to pick the player type,
     * and it ends by starting playback.
     */
    public ListVideoView(@NonNull Context context, ReadSource source, FeedsPost post, PostMedia media) {
        super(context, media);

        this.source = source;
        this.post = post;
        // An empty or missing URL leaves playUrl null, so URLUtil.isValidUrl fails and playVideo
        // does not set up the player.
        if (media != null && !TextUtils.isEmpty(media.getUrl())) {
            this.playUrl = media.getUrl();
            this.position = 0;
        }
        if (media != null) {
            headers = media.getHeaders();
        }
        isLive = false;
        if (post != null) {
            if (post.getPostMeta() != null) {
                isLive = post.getPostMeta().isLive();
            }
        }
        initView();
    }

    public final void initView() {
        muted = defaultMuted;
        View.inflate(getContext(), R.layout.list_video_view, this);
        loadingView = findViewById(R.id.loading);
        playerContainer = findViewById(R.id.video_player_container);

        // A player is always created here, so attachVideoPlayer returns early after construction
        // until unregisterReceiver sets videoPlayer to null.
        videoPlayer = new NiceVideoPlayer(getContext().getApplicationContext());
        videoPlayer.setContext(getContext());

        playerContainer.addView(
                videoPlayer,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));


        if (!isLive && !URLUtil.isHttpsUrl(playUrl)) {
            videoPlayer.setPlayerType(111);
        } else {
            videoPlayer.setPlayerType(222);
        }

        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
        videoPlayer.continueFromLastPosition(false);

        previewImage = findViewById(R.id.iv_preview);


        // 静音按钮
        muteButton = new ImageView(getContext());
        FrameLayout.LayoutParams muteParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        muteParams.gravity = Gravity.TOP | Gravity.RIGHT;
        muteParams.topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        muteParams.rightMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        int muteButtonPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        muteButton.setPadding(
                muteButtonPadding, muteButtonPadding, muteButtonPadding, muteButtonPadding);

        addView(muteButton, muteParams);
        // Toggling also changes the static default, so views built later start with this choice.
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                defaultMuted = muted;
                updateMuteIcon();
            }
        });


        previewImage.setImageDrawable(getResources().getDrawable(R.drawable.preview_background));
        previewImage.setAlpha(0.0f);

        videoPlayer.setOnPreparedListener(preparedListener);
        videoPlayer.setOnCompletionListener(completionListener);
        videoPlayer.setOnErrorListener(errorListener);
        videoPlayer.setOnInfoListener(infoListener);
        videoPlayer.setVideoCallback(videoCallback);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.onVideoClick();
                }
            }
        });

        // Unlike attachVideoPlayer, this requests focus without checking for an existing manager.
        audioManager = ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE));
        // Focus is requested with a null listener, and unregisterReceiver abandons it with the
        // same null.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // A video post therefore begins playing as soon as the view is constructed.
        onVisible();
    }

    public class VolumeObserver extends ContentObserver {

        public Context context;

        public VolumeObserver(Context context, Handler handler) {
            super(handler);

            this.context = context;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        /**
         * Any system setting change lands here, but only the music volume is read. A volume above
         * 0 clears muted and 0 sets it. The icon and stream mute are updated only when the flag
         * actually flips.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (null == mAudioManager) {
                return;
            }

            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume > 0) {
                if (muted) {
                    muted = false;
                    defaultMuted = false;
                    updateMuteIcon();
                }
            } else {
                if (!muted) {
                    muted = true;
                    defaultMuted = true;
                    updateMuteIcon();
                }
            }
        }
    }
}
