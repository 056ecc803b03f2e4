/*
 * Draws the overlay for the recommend player: cover image, remaining-time text, a progress bar, a
 * loading spinner and an error panel with retry. The player drives it through onPlayStateChanged,
 * which toggles those views per state, starts the progress timer once prepared and loops the clip
 * by calling replay on completion; updateProgress then refreshes the bar and the countdown. The
 * prepared, errorShown, loadingShown and hasStarted flags decide when the loading and error views
 * take their bottom margin or appear. Taps on retry or on the controller pause, restart or replay
 * through mNiceVideoPlayer, and replays are reported to PlayerControllerListener.
 */
package pro.xworld.app.ui.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiao.nicevideoplayer.ChangeClarityDialog;
import com.xiao.nicevideoplayer.Clarity;
import com.xiao.nicevideoplayer.INiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xworld.free.welfare.game.app.io.R;

import java.util.List;

public class VideoPlayerController2 extends NiceVideoPlayerController implements View.OnClickListener, ChangeClarityDialog.OnClarityChangedListener{
    public ImageView centerStartButton;
    public ImageView coverImage;
    public ProgressBar seekBar;
    public TextView durationText;
    public LinearLayout errorLayout;
    public ProgressBar loadingBar;
    public TextView retryButton;
    /**
     * Used only when it holds more than one entry; clarityIndex picks the entry whose URL is given
     * to the player.
     */
    public List<Clarity> clarities;
    public int clarityIndex;

    public final Context context;

    public boolean prepared;
    public boolean errorShown;
    public boolean loadingShown;
    /**
     * 66dp in pixels, computed on first use and shared by the error and loading views; 0 means not
     * yet computed.
     */
    public int bottomMarginPx;

    public boolean hasStarted; //第一次准备播放时不显示 loading

    public VideoPlayerController2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews(){
        // Inflates with attachToRoot true, so the layout's views become children of this
        // controller and the lookups below find them.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);

        centerStartButton = findViewById(R.id.center_start);
        // The id comes from the io.privonor.sdk R class. The inflated layout must contain a view with
        // that id, or coverImage stays null and setImage, reset and STATE_PLAYING throw.
        coverImage = findViewById(R.id.image);

        durationText = findViewById(R.id.tv_duration);

        seekBar = findViewById(R.id.seek);

        loadingBar = findViewById(R.id.pb_video_loading);

        errorLayout = findViewById(R.id.error);
        retryButton = findViewById(R.id.retry);
        // Only retryButton gets a listener here; onClick also handles v == this for taps on the
        // whole controller.
        retryButton.setOnClickListener(this);

        // Hidden until STATE_PREPARED or a later state shows it.
        seekBar.setVisibility(GONE);
    }

    /**
     * Clears both progress values, seeks to 0, restarts and notifies the listener. It runs on
     * STATE_COMPLETED, so finished clips loop, and on a tap on a completed player.
     */
    public final void replay() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        mNiceVideoPlayer.seekTo(0);
        mNiceVideoPlayer.restart();

        if (null != playerControllerListener){
            playerControllerListener.onReplay();
        }
    }

    /**
     * The first call, or any call once prepared is true, sets errorShown, applies the bottom
     * margin and shows the panel; later calls while not prepared only make it visible again with
     * the margin already in place. At density 2.0 the margin is 66 * 2 = 132 px.
     */
    public void showErrorView() {
        if (!prepared && errorShown){
            if (errorLayout.getVisibility() != VISIBLE) {
                errorLayout.setVisibility(VISIBLE);
            }
            return;
        }

        errorShown = true;

        //底部留出的间距
        if (bottomMarginPx <= 0){
            bottomMarginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)errorLayout.getLayoutParams();
        // Falls back to wrap-content params when the view has none; the cast expects the view's
        // parent in the layout to be a FrameLayout.
        if (null == layoutParams){
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.bottomMargin = bottomMarginPx;
        errorLayout.setLayoutParams(layoutParams);

        if (errorLayout.getVisibility() != VISIBLE) {
            errorLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns unless prepared is true and loadingShown is still false, so the margin step runs at
     * most once per controller; then the spinner gets the bottom margin and is shown.
     */
    public void showLoadingView() {
        if (!prepared){
            return;
        }

        if (loadingShown){
            return;
        }

        loadingShown = true;

        //底部留出的间距
        if (bottomMarginPx <= 0){
            bottomMarginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)loadingBar.getLayoutParams();
        if (layoutParams == null){
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.bottomMargin = bottomMarginPx;
        loadingBar.setLayoutParams(layoutParams);

        if (loadingBar.getVisibility() != VISIBLE) {
            loadingBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Restarts from either paused state; any other state is left alone.
     */
    public void resumeIfPaused(){
        if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()){
            mNiceVideoPlayer.restart();
        }
    }

    public void onPaused(){
    }

    /**
     * Overridable; initViews inflates whatever this returns, and that layout must contain every id
     * looked up there.
     */
    public int getLayoutResId(){
        return R.layout.video_palyer_controller_recommend;
    }

    @Override
    public ImageView imageView() {
        return coverImage;
    }

    @Override
    public void setImage(int resId) {
        coverImage.setImageResource(resId);
    }

    /**
     * With more than one clarity, attaching the player also sets its source to the selected
     * clarity's URL with no headers; with zero or one entry the source is left as it was set
     * elsewhere.
     */
    @Override
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
        // 给播放器配置视频链接地址
        if (clarities != null && clarities.size() > 1) {
            mNiceVideoPlayer.setUp(clarities.get(clarityIndex).videoUrl, null);
        }
    }

    @Override
    public void showChangePosition(long duration, int newPositionProgress) {
        seekBar.setProgress(newPositionProgress);
    }

    @Override
    public void hideChangePosition() {
    }

    @Override
    public void showChangeVolume(int newVolumeProgress) {
    }

    @Override
    public void hideChangeVolume() {
    }

    @Override
    public void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    public void hideChangeBrightness() {
    }

    /**
     * Order matters: the current position is read first, then the old player is released, the new
     * URL set and playback started at that position, so it continues at the same point in the new
     * clarity.
     */
    @Override
    public void onClarityChanged(int clarityIndex) {
        Clarity clarity = clarities.get(clarityIndex);
        //改变了分辨率，保存当前播放位置
        long currentPosition = mNiceVideoPlayer.getCurrentPosition();
        //切换分辨率的时候，需要重新设置url
        mNiceVideoPlayer.releasePlayer();
        mNiceVideoPlayer.setUp(clarity.videoUrl, null);
        //从指定时间播放
        mNiceVideoPlayer.start(currentPosition);
    }

    @Override
    public void onClarityNotChanged() {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                if (seekBar.getVisibility() != GONE) {
                    seekBar.setVisibility(GONE);
                }
                if (loadingBar.getVisibility() != GONE) {
                    loadingBar.setVisibility(GONE);
                }
                // The panel is made INVISIBLE first so it stays hidden while showErrorView applies
                // its margin, and that method's own check then turns it VISIBLE.
                if (errorLayout.getVisibility() != VISIBLE) {
                    errorLayout.setVisibility(INVISIBLE);
                    showErrorView();
                }
                break;
            case NiceVideoPlayer.STATE_PREPARING:
                // The first PREPARING after construction shows no spinner because hasStarted is
                // still false; later ones, such as after a retry, do.
                if (loadingBar.getVisibility() != VISIBLE && hasStarted) {
                    loadingBar.setVisibility(VISIBLE);
                    showLoadingView();
                }

                hasStarted = true;

                if (errorLayout.getVisibility() != GONE) {
                    errorLayout.setVisibility(GONE);
                }
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                if (seekBar.getVisibility() != VISIBLE) {
                    seekBar.setVisibility(VISIBLE);
                }
                // Progress updates start only once prepared and are stopped on error, on
                // completion and in reset.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                if (seekBar.getVisibility() != VISIBLE) {
                    seekBar.setVisibility(VISIBLE);
                }
                // The cover is hidden only once frames are playing; reset shows it again.
                if (coverImage.getVisibility() != GONE) {
                    coverImage.setVisibility(GONE);
                }
                if (loadingBar.getVisibility() != GONE) {
                    loadingBar.setVisibility(GONE);
                }
                if (errorLayout.getVisibility() != GONE) {
                    errorLayout.setVisibility(GONE);
                }
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                if (seekBar.getVisibility() != VISIBLE) {
                    seekBar.setVisibility(VISIBLE);
                }
                if (loadingBar.getVisibility() != GONE) {
                    loadingBar.setVisibility(GONE);
                }
                if (errorLayout.getVisibility() != GONE) {
                    errorLayout.setVisibility(GONE);
                }
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                if (seekBar.getVisibility() != VISIBLE) {
                    seekBar.setVisibility(VISIBLE);
                }
                if (loadingBar.getVisibility() != VISIBLE) {
                    loadingBar.setVisibility(VISIBLE);
                    showLoadingView();
                }
                if (errorLayout.getVisibility() != GONE) {
                    errorLayout.setVisibility(GONE);
                }
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                // replay runs before the view updates below, so the listener's onReplay fires
                // before the bar and panels are adjusted.
                replay();

                if (seekBar.getVisibility() != VISIBLE) {
                    seekBar.setVisibility(VISIBLE);
                }
                if (loadingBar.getVisibility() != GONE) {
                    loadingBar.setVisibility(GONE);
                }
                if (errorLayout.getVisibility() != GONE) {
                    errorLayout.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayModeChanged(int playMode) {
    }

    @Override
    public void reset() {
        cancelUpdateProgressTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        if (coverImage.getVisibility() != VISIBLE) {
            coverImage.setVisibility(VISIBLE);
        }
        if (loadingBar.getVisibility() != GONE) {
            loadingBar.setVisibility(GONE);
        }
        if (errorLayout.getVisibility() != GONE) {
            errorLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry seeks to 0 and restarts instead of resuming, and is reported as a replay.
        if (v == retryButton) { //点击重试
            mNiceVideoPlayer.seekTo(0);
            mNiceVideoPlayer.restart();

            if (null != playerControllerListener){
                playerControllerListener.onReplay();
            }
        } else if (v == this) { //整个控制器的点击事件
            // Toggles by current state: playing or buffering while playing pauses, paused or
            // buffering while paused restarts, completed replays; any other state, such as idle or
            // error, is ignored.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
            } else if (mNiceVideoPlayer.isCompleted()){
                replay();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        // Progress is a percentage of duration, e.g. 45000 ms of 60000 ms gives 75; with a
        // duration of 0 or less the bar is disabled and its progress left unchanged.
        if (duration > 0){
            seekBar.setEnabled(true);
            int pos = (int) (100f * position / duration);
            seekBar.setProgress(pos);
        }else {
            seekBar.setEnabled(false);
        }

        // The buffer percentage goes to the secondary progress on both branches.
        int percent = mNiceVideoPlayer.getBufferPercentage();
        if(percent >= 95) {
            seekBar.setSecondaryProgress(percent);
        } else {
            seekBar.setSecondaryProgress(percent);
        }

        // Shows time remaining, e.g. 60000 - 45000 = 15000 ms, formatted by NiceUtil.
        durationText.setText(NiceUtil.formatTime(duration-position));
    }

    /**
     * Shows the full length before playback starts updating the text; RecommendVideoView passes
     * milliseconds.
     */
    public void setDuration(long duration){
        durationText.setText(NiceUtil.formatTime(duration));
    }

    @Override
    public void setLenght(long length) {

    }

    @Override
    public void setTitle(String title) {

    }



    /**
     * Optional; while it is null, replays are not reported.
     */
    public PlayerControllerListener playerControllerListener;

    public void setOnPlayerControllerListener(PlayerControllerListener listener){
        this.playerControllerListener = listener;
    }

    public interface PlayerControllerListener{
        void onReplay();
    }
}
