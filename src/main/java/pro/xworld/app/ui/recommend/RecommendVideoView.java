/*
 * Shows one recommended post's video as a list item: a looping NiceVideoPlayer fills this layout,
 * with a mute icon and a gesture controller layered above it. The constructor reads the url,
 * headers and cover from the media before initViews builds the children, and setting the duration
 * must wait until initViews has created the controller. playVideo prepares and starts the stream,
 * resuming from a position kept per product id in a static map, and unregisterReceiver releases
 * the player and audio focus. Mute is an instance flag mirrored into a static one and is applied
 * by moving the device's music stream volume. A settings observer, active during playback, syncs
 * the flag back when the volume changes elsewhere.
 */
package pro.xworld.app.ui.recommend;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xworld.free.welfare.game.app.io.R;

import java.util.HashMap;
import java.util.Map;

import pro.xworld.app.adapter.post.BaseListVideoView;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.ReadSource;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RecommendVideoView extends BaseListVideoView {

    public String tag = RecommendVideoView.class.getSimpleName();

    public ReadSource readSource;
    public CPLTask cplTask;

    public FrameLayout container;

    public NiceVideoPlayer videoPlayer;
    public VideoPlayerController2 playerController;

    /**
     * Static, so every instance shares the last mute choice; initViews copies it into muted, so a
     * view built after the user unmutes another video starts unmuted. Its default of true makes
     * the first videos start muted.
     */
    public static boolean globalMuted = true;
    /** Set when the list paused its video because the whole app went to the background. */
    public static boolean pausedByStop = false;
    /**
     * Per-view flag that updateMuteIcon and resumePlay apply; the icon click, setMutedState and
     * the volume observer change it.
     */
    public boolean muted = true;
    public ImageView muteIcon;

    public long bufferStartTime; //视频缓冲开始时间
    public long playStartTime; //播放开始时间
    public long lastStartTime;

    public VideoPlayerListener videoPlayerListener;

    public String playUrl;
    public long savedPosition;
    public String coverUrl;
    public Map<String, String> headers;

    /**
     * Obtained in initViews and nulled by unregisterReceiver; while it is null, setMute does
     * nothing, so a torn-down view no longer moves the device volume.
     */
    public AudioManager audioManager;

    public RecommendVideoView(@NonNull Context context, ReadSource readSource, CPLTask cplTask, PostMedia media) {
        super(context, media);

        this.readSource = readSource;
        this.cplTask = cplTask;

        // The url is taken only when non-empty; otherwise playUrl stays null, initViews picks the
        // non-https player type and playVideo skips setup because a null url is not valid.
        if (media != null){
            if (!TextUtils.isEmpty(media.getUrl())){
                playUrl = media.getUrl();
                this.savedPosition = 0;
            }
            coverUrl = media.getCover();
            headers = media.getHeaders();
        }

        // Must run after playUrl is set, since initViews chooses the player type from it, and
        // before the duration line, because playerController is created inside initViews.
        initViews();

        if (media != null){
            // The duration is cast to long before the multiply, so the product is computed in
            // long; 15 becomes 15000.
            playerController.setDuration((long)media.getDuration() * 1000L);
        }
    }

    //初始化播放器、静音按钮和控制器
    public final void initViews() {
        // Copies the shared choice only; the icon and volume are applied later through
        // updateMuteIcon, for example when playVideo sets up the stream.
        muted = globalMuted;

        container = this;

        videoPlayer = new NiceVideoPlayer(this.getContext().getApplicationContext());
        videoPlayer.setLooping(true);
        videoPlayer.setContext(getContext());

        // Added first, so the mute icon and the controller added later draw above the player.
        container.addView(videoPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //非https地址和https地址使用不同的播放器类型
        if (!URLUtil.isHttpsUrl(playUrl)) {
            // The player type depends only on whether the url is https; a null playUrl also takes
            // this branch.
            videoPlayer.setPlayerType(111);
        } else {
            videoPlayer.setPlayerType(222);
        }

        videoPlayer.setBackgroundColor(Color.TRANSPARENT);

        //从第一帧开始播放，不从上次暂停的地方继续
        videoPlayer.continueFromLastPosition(false);

        //添加静音ui
        {
            muteIcon = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParamsWW = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutParamsWW;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // Margins are given in dp and converted with the screen density; at density 3.0 the
            // 10dp and 18dp become 30px and 54px.
            layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
            this.addView(muteIcon, layoutParamsWW);

            muteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are written so the choice carries to views created later, then
                    // updateMuteIcon applies it to the volume and the image.
                    muted = !muted;
                    globalMuted = muted;
                    updateMuteIcon();
                }
            });
        }

        //监听播放器的状态
        videoPlayer.setOnPreparedListener(onPreparedListener);
        videoPlayer.setOnCompletionListener(onCompletionListener);
        videoPlayer.setOnErrorListener(onErrorListener);
        videoPlayer.setOnInfoListener(onInfoListener);
        videoPlayer.setVideoCallback(videoCallback);

        // Taps that reach this view go to the listener, if one is set.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != videoPlayerListener){
                    videoPlayerListener.onPlayerClick();
                }
            }
        });

        //获取音频焦点
        this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Requested with a null listener, so focus loss is never reported here. It is abandoned
        // with the same null in unregisterReceiver.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        playerController = new VideoPlayerController2(getContext());
        // Seeking by gesture stays on while brightness and volume gestures are off, leaving volume
        // to the mute logic.
        playerController.enableChangePosition(true);
        playerController.enableChangeBrightness(false);
        playerController.enableChangeVolumne(false);
        // The player keeps the controller without adding it as a child; the next lines add it to
        // this view instead, full size and above both the player and the mute icon.
        videoPlayer.setControllerWithoutAttach(playerController);
        container.addView(playerController, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        onVisible();
    }

    public void setOnVideoPlayerListener(VideoPlayerListener listener){
        this.videoPlayerListener = listener;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public NiceVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }


    /**
     * Scales the player to fill the view and crops the overflow: the side that matches the view
     * takes the view's size and the other grows past it. A 1920x1080 video (ratio 1.78) in a
     * 1080x1920 view (ratio 0.56) gets width (int)(1920*1.78)=3413 and height 1920. Returns
     * without change until both the video size and the view size are known.
     */
    public final void adjustVideoLayout() {
        if (videoPlayer == null) {
            return;
        }

        int videoWidth = videoPlayer.getVideoWidth();
        int videoHeight = videoPlayer.getVideoHeight();

        // 如果视频尺寸为 0 直接返回
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        float videoRatio = (float) videoWidth / videoHeight;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        float viewRatio = (float) viewWidth / viewHeight;

        // Reuses the player's own params and keeps their gravity; after setLayoutParams that is
        // CENTER, which splits the overflow evenly on both sides.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();

        if (videoRatio > viewRatio) {
            // 视频更宽，以高度为准，宽度按比例放大（超出部分裁剪）
            lp.width = (int) (viewHeight * videoRatio);
            lp.height = viewHeight;
        } else {
            // 视频更高，以宽度为准，高度按比例放大（超出部分裁剪）
            lp.width = viewWidth;
            lp.height = (int) (viewWidth / videoRatio);
        }

        // 将新的布局参数设置给 VideoPlayer
        videoPlayer.setLayoutParams(lp);
    }

    @Override
    public void setFullScreenOrientation(int fullscreenOrientation) {
        if(videoPlayer != null){
            videoPlayer.setFullScreenOrientation(fullscreenOrientation);
        }
    }

    /**
     * Each time this view gets new params, the player gets the same width and height, centered,
     * replacing any crop sizes from adjustVideoLayout until that runs again. The null check covers
     * calls before initViews and after release.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (videoPlayer != null) {
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                    params.width,
                    params.height
            );
            flParams.gravity = Gravity.CENTER;
            videoPlayer.setLayoutParams(flParams);
        }
    }

    /**
     * Changes only this view's flag, not globalMuted, so other views keep their state.
     */
    public void setMutedState(boolean muted){
        this.muted = muted;
        updateMuteIcon();
    }

    /**
     * Does nothing once the player is released, so a torn-down view neither moves the volume nor
     * sets its icon.
     */
    public final void updateMuteIcon(){
        if (videoPlayer == null){
            return;
        }
        if (muted){
            setMute(true);
            muteIcon.setImageResource(R.mipmap.ic_mute_on1);
        }else {
            setMute(false);
            muteIcon.setImageResource(R.mipmap.ic_mute_off1);
        }
    }

    @Override
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            // Saved after the pause, so the stored value is where playback actually stopped.
            savePlayPosition();
        }

        if (null != playerController){
            playerController.onPaused();
        }
    }

    public void resumePlay(){
        // hasContentView is inherited; when it returns true, nothing resumes.
        if (hasContentView()){
            return;
        }

        if (videoPlayer != null && (videoPlayer.isPaused() || videoPlayer.isCompleted())){
            // Mute is applied before restarting so the volume matches the flag before sound
            // starts; completed videos restart as well as paused ones.
            setMute(muted);
            videoPlayer.restart();
        }

        if (null != playerController){
            playerController.resumeIfPaused();
        }
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();

        // Saving and timing happen before the release below, because savePlayPosition needs a live
        // player.
        savePlayPosition();

        //统计播放时长
        if (playStartTime > 0){
            long playTime = System.currentTimeMillis() - playStartTime;
            playStartTime = 0;
            recordPlayTime(playTime);
        }

        if (videoPlayer != null){
            videoPlayer.release();
            videoPlayer = null;
        }

        if (audioManager != null) {
            // The observer goes first, so the unmute below cannot flip muted and globalMuted.
            unregisterVolumeObserver();
            if (muted) {
                setMute(false);
            }
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }

        // Covers the case where audioManager was already null and the block above was skipped;
        // calling it twice is harmless because the method returns when no observer is registered.
        unregisterVolumeObserver(); //注销声音变化监听器
    }

    /**
     * Keeps the current position in milliseconds under the task's product id, or removes the entry
     * once the video has completed so the next playVideo starts from zero. Nothing is saved
     * without a player or a cplTask.
     */
    public final void savePlayPosition(){
        if (null == videoPlayer){
            return;
        }

        if (null == cplTask){
            return;
        }

        int position = (int)videoPlayer.getCurrentPosition();

        if (!videoPlayer.isCompleted()){
            savedPositions.put(cplTask.getProductId(), position);
        }else {
            savedPositions.remove(cplTask.getProductId());
        }
    }

    public void onIdle() {

    }

    /**
     * Static, so a product's position outlives the view and is found again by any later view for
     * the same product.
     */
    public static final Map<Long, Integer> savedPositions = new HashMap<>();

    /**
     * A paused player simply restarts; otherwise a valid url triggers full setup. A stored 42000
     * starts at 42000 ms, while 0 or no entry starts from the beginning. Only the setup path
     * registers the volume observer, and bufferStartTime is set only while it is 0, so repeated
     * setups keep the first stamp until onInfo sees playback.
     */
    @Override
    public void playVideo() {
        if (videoPlayer != null && videoPlayer.isPaused()){
            videoPlayer.restart();
        } else if (videoPlayer != null && URLUtil.isValidUrl(playUrl)){
            videoPlayer.setUp(playUrl, headers);

            Integer position = cplTask != null ? savedPositions.get(cplTask.getProductId()) : null;
            if (position != null && position > 0){
                videoPlayer.start(position);
            }else {
                videoPlayer.start();
            }
            updateMuteIcon();
            lastStartTime = System.currentTimeMillis();
            if (bufferStartTime == 0){
                bufferStartTime = System.currentTimeMillis();
            }

            registerVolumeObserver();
        }
    }

    //根据系统音量变化同步静音状态
    public VolumeObserver volumeObserver;
    /**
     * As an inner class it writes the outer view's flags. It watches all of Settings.System with
     * descendants, so any system setting change triggers a check, not only volume changes.
     */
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

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager == null) {
                return;
            }

            // Volume above 0 means unmuted and 0 means muted, acted on only when the flag differs.
            // Raising the hardware volume from 0 to 3 clears both flags and applies the unmuted
            // state.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume > 0) {
                if (muted){
                    muted = false;
                    globalMuted = false;
                    updateMuteIcon();
                }
            } else {
                if (!muted){
                    muted = true;
                    globalMuted = true;
                    updateMuteIcon();
                }
            }
        }
    }

    public final void unregisterVolumeObserver(){
        if (null == volumeObserver){
            return;
        }

        getContext().getContentResolver().unregisterContentObserver(volumeObserver);
        volumeObserver = null;
    }

    /**
     * new Handler() binds to the calling thread's looper, so onChange runs on that thread.
     */
    public final void registerVolumeObserver(){
        if (null != volumeObserver){
            return;
        }

        volumeObserver =
                new VolumeObserver(getContext(), new Handler());
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                volumeObserver);
    }

    public IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // By the time the stream is prepared its size is known, so the crop can be computed.
            adjustVideoLayout();
        }
    };

    /**
     * Clearing playStartTime keeps unregisterReceiver from recording this segment again.
     */
    public IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            //统计播放时长
            if (playStartTime > 0){
                long playTime = System.currentTimeMillis() - playStartTime;
                playStartTime = 0;
                recordPlayTime(playTime);
            }

            videoPlayer.exitFullScreen();

            if (null != videoPlayerListener){
                videoPlayerListener.onPlayCompleted();
            }
        }
    };
    public IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Returns false, leaving the error unconsumed.
            return false;
        }
    };
    /**
     * The decision uses the player's state, not the what code, so any info event while playing
     * resets playStartTime to now. A pause after 1200 ms clears the start time without recording,
     * while one after 1500 ms or more is recorded; completion and teardown record with no such
     * minimum.
     */
    public IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if(videoPlayer == null){
                return false;
            }

            int currentState = videoPlayer.getCurrentState();
            if (currentState == NiceVideoPlayer.STATE_PLAYING) { //播放开始
                playStartTime = System.currentTimeMillis();
                if (bufferStartTime > 0){
                    bufferStartTime = 0;
                }

            } else if (currentState == NiceVideoPlayer.STATE_PAUSED) { //暂停播放
                if (playStartTime > 0){
                    long playTime = System.currentTimeMillis() - playStartTime;
                    playStartTime = 0;

                    if (playTime >= 1500){
                        recordPlayTime(playTime);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Fullscreen always plays with sound: the observer is removed first so the raised volume
     * cannot clear muted. On exit, updateMuteIcon restores the flag's state before observing
     * resumes.
     */
    public NiceVideoPlayer.VideoCallback videoCallback = new NiceVideoPlayer.VideoCallback(){


        @Override
        public void onEnterFullScreen() {
            videoPlayer.setBackgroundColor(Color.BLACK);
            muteIcon.setVisibility(View.INVISIBLE);
            unregisterVolumeObserver();
            setMute(false);
        }

        @Override
        public void onExitFullScreen() {
            videoPlayer.setBackgroundColor(Color.TRANSPARENT);
            muteIcon.setVisibility(View.VISIBLE);
            updateMuteIcon();
            registerVolumeObserver();
        }
    };

    public boolean hasPlayer(){
        return null != videoPlayer;
    }

    public boolean isPausedState(){
        if (null == videoPlayer){
            return false;
        }

        return videoPlayer.isPaused();
    }

    public boolean isPlayingState(){
        if (null == videoPlayer){
            return false;
        }

        return videoPlayer.isPlaying();
    }

    public boolean isCompleted(){
        if (null == videoPlayer){
            return false;
        }

        return videoPlayer.isCompleted();
    }

    /**
     * Reports released when unregisterReceiver has already nulled the player.
     */
    public boolean isReleased(){
        if (null == videoPlayer){
            return true;
        }

        return videoPlayer.isReleased();
    }

    /**
     * Adjusts the device's shared music stream, not just this player, with flags 0 so no volume UI
     * appears.
     */
    public void setMute(boolean mute) {
        if (audioManager != null) {
            if (mute) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);
            } else {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
            }
        }
    }

    public final void recordPlayTime(long playTime){
    }

    /**
     * Set through setOnVideoPlayerListener; onPlayCompleted fires from the completion listener
     * after fullscreen has been exited.
     */
    public interface VideoPlayerListener{
        void onPlayerClick();
        void onPlayCompleted();
    }
}
