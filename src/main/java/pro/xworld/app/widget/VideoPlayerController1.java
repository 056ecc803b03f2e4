/*
 * Drives a video overlay on top of a NiceVideoPlayer: it inflates its own layout, wires the seek
 * bar, retry button and tap-to-toggle, and turns each numeric play state into visibility changes
 * on the seek bar, spinner, error layout, start button and cover image. Both progress tracks use a
 * 0–100 percentage that updateProgress fills and onStopTrackingTouch maps back to milliseconds. A
 * single bottomMargin, defaulting to 66dp, is written into the spinner, error and start-button
 * layout params, with per-view flags so that each margin is normally applied only once.
 * setNiceVideoPlayer must run before any method that touches mNiceVideoPlayer.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiao.nicevideoplayer.ChangeClarityDialog;
import com.xiao.nicevideoplayer.Clarity;
import com.xiao.nicevideoplayer.INiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xworld.free.welfare.game.app.io.R;

import java.util.List;

public class VideoPlayerController1 extends NiceVideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ChangeClarityDialog.OnClarityChangedListener {

    public final Context mContext;

    public ImageView centerStartButton;
    public ImageView coverImage;
    public SeekBar seekBar;
    public ProgressBar loadingProgress;
    public LinearLayout errorLayout;
    public TextView retryButton;

    /**
     * Set from the display argument of showLoading. While it is true, showError and
     * applyCenterStartMargin re-apply the margin on every call instead of only the first, and
     * applyLoadingMargin refuses to run at all while it is false.
     */
    public boolean controlsVisible;
    public boolean loadingShown; // ProgressBar
    public boolean progressMarginApplied;  // 默认ProgressBar是否已布局
    public boolean errorMarginApplied;    // 默认errorLayout是否已布局
    public boolean centerStartMarginApplied;    // 默认centerStartButton是否已布局
    /**
     * Held in pixels; a value of zero or less means none was given, so each margin method falls
     * back to 66dp, for example 198 px at a density of 3.
     */
    public int bottomMargin;

    public List<Clarity> clarities;
    /**
     * Index into clarities that setNiceVideoPlayer loads, so it must be in range whenever
     * clarities has more than one entry.
     */
    public int clarityIndex;

    public PlayerControllerListener playerControllerListener;

    public interface PlayerControllerListener {
        void onRestarted();
    }

    public VideoPlayerController1(Context context) {
        super(context);


        mContext = context;
        initViews();
    }

    public void bringSeekBarToFront() {
        seekBar.bringToFront();
    }

    /**
     * Runs from the constructor. Inflating with attachToRoot true makes the layout's views
     * children of this controller, which is what lets the findViewById calls below resolve. Every
     * field is null until this has run.
     */
    public final void initViews() {
        LayoutInflater.from(mContext).inflate(getLayoutResId(), this, true);

        centerStartButton = findViewById(R.id.center_start);
        coverImage = findViewById(com.xworld.free.welfare.game.app.io.R.id.image);
        seekBar = findViewById(R.id.seek);
        loadingProgress = findViewById(R.id.pb_video_loading);
        errorLayout = findViewById(R.id.error);
        retryButton = findViewById(R.id.retry);
        retryButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        // Asks the parent to stop intercepting touches so a scrolling container cannot take over a
        // drag on the bar. Returning false still lets the SeekBar handle the event itself.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        setOnClickListener(this);
    }

    /**
     * Clears both tracks first so the bar does not show the old position until the next timer
     * tick. The listener is told only after the player has been restarted.
     */
    public final void restartPlayback() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        mNiceVideoPlayer.seekTo(0);
        mNiceVideoPlayer.restart();
        if (playerControllerListener != null) playerControllerListener.onRestarted();
    }

    public void replay() {
        restartPlayback();
    }

    /**
     * When display is false the spinner is made visible here directly. When it is true, visibility
     * is left to applyLoadingMargin, which acts only on its first run; later calls with true
     * therefore add nothing.
     */
    public void showLoading(boolean display, int margin) {
        bottomMargin = margin;
        if (bottomMargin <= 0) bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.0F, getResources().getDisplayMetrics());

        controlsVisible = display;
        // This only takes effect on calls after the first. A spinner that is not visible is
        // switched to INVISIBLE, so it keeps its place in the layout without being drawn.
        if (loadingShown && loadingProgress.getVisibility() != VISIBLE) {
            loadingProgress.setVisibility(INVISIBLE);
        }

        if (!display) {
            loadingProgress.setVisibility(VISIBLE);
        }

        applyLoadingMargin();
        loadingShown = true;
    }

    /**
     * The margin is written on the first call, or on any call while controlsVisible is true;
     * otherwise the error layout is only made visible. The cast requires errorLayout's params to
     * be this controller's LayoutParams type, or a ClassCastException follows.
     */
    public void showError() {
        if (controlsVisible || !errorMarginApplied) {
            errorMarginApplied = true;

            if (bottomMargin <= 0) bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.0F, getResources().getDisplayMetrics());
            LayoutParams lp = (LayoutParams) errorLayout.getLayoutParams();
            if (lp == null) lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = bottomMargin;
            errorLayout.setLayoutParams(lp);

            if (errorLayout.getVisibility() != VISIBLE) {
                errorLayout.setVisibility(VISIBLE);
            }
            return;
        }

        if (errorLayout.getVisibility() != VISIBLE) {
            errorLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the other two margin methods, this one applies the margin at most once for the life
     * of the controller, and only while controlsVisible is true.
     */
    public void applyLoadingMargin() {
        if (!controlsVisible) return;
        if (progressMarginApplied) return;
        progressMarginApplied = true;

        if (bottomMargin <= 0) bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.0F, getResources().getDisplayMetrics());
        LayoutParams lp = (LayoutParams) loadingProgress.getLayoutParams();
        if (lp == null) lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = bottomMargin;
        loadingProgress.setLayoutParams(lp);

        if (loadingProgress.getVisibility() != VISIBLE) {
            loadingProgress.setVisibility(VISIBLE);
        }
    }

    /**
     * post defers the margin work to the button's message queue, so it runs after the current call
     * returns rather than inside it.
     */
    public void showCenterStart() {
        if (centerStartButton.getVisibility() != VISIBLE) {
            centerStartButton.setVisibility(VISIBLE);
            centerStartButton.post(this::applyCenterStartMargin);
        }
    }

    public void resumeIfPaused() {
        if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
            mNiceVideoPlayer.restart();
        }
    }

    @Override
    public ImageView imageView() {
        return coverImage;
    }

    public void applyCenterStartMargin() {
        if (controlsVisible || !centerStartMarginApplied) {
            centerStartMarginApplied = true;

            if (bottomMargin <= 0) bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.0F, getResources().getDisplayMetrics());
            LayoutParams lp = (LayoutParams) centerStartButton.getLayoutParams();
            if (lp == null) lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = bottomMargin;
            centerStartButton.setLayoutParams(lp);

            if (centerStartButton.getVisibility() != VISIBLE) {
                centerStartButton.setVisibility(VISIBLE);
            }
            return;
        }

        if (centerStartButton.getVisibility() != VISIBLE) {
            centerStartButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets outside code push a state through the same handling that the player triggers.
     */
    public void dispatchPlayState(int playState) {
        onPlayStateChanged(playState);
    }

    public int getLayoutResId() {
        return R.layout.video_palyer_controller1;
    }

    /**
     * 更新进度条的播放进度和缓冲进度
     */
    @Override
    public void updateProgress() {
        // For example, a position of 30000 ms in a 120000 ms video sets progress to 25. A duration
        // of zero or less disables the bar and skips the division.
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        // SeekBar
        if (duration > 0) {
            seekBar.setEnabled(true);
            seekBar.setProgress((int) (position * 100.0F / duration));
        } else {
            seekBar.setEnabled(false);
        }

        // 缓冲进度百分比
        int percent = mNiceVideoPlayer.getBufferPercentage();

        if (percent >= 95) {
            seekBar.setSecondaryProgress(percent);
        } else {
            seekBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void setImage(int resId) {
        coverImage.setImageResource(resId);
    }

    @Override
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
        // The super call has to come first, because it sets the mNiceVideoPlayer used on the next
        // line. With null or a single clarity, no source is set here.
        if (clarities != null && clarities.size() > 1) { // 有多个清晰度时，取默认清晰度的视频链接
            mNiceVideoPlayer.setUp(clarities.get(clarityIndex).videoUrl, null);
        }
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * 视频时长
     */
    @Override
    public void setLenght(long length) {
    }

    @Override
    public void onClick(View v) {
        // Matches restartPlayback except that the seek bar tracks are not cleared first.
        if (v == retryButton) {
            mNiceVideoPlayer.seekTo(0);
            mNiceVideoPlayer.restart();
            if (playerControllerListener != null) playerControllerListener.onRestarted();
        } else if (v == this) {
            // A tap pauses playback while it is playing, resumes it while paused, and restarts
            // from zero once completed. In any other state a tap does nothing.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
            } else if (mNiceVideoPlayer.isCompleted()) {
                restartPlayback();
            }
        }
    }

    public void setOnPlayerControllerListener(PlayerControllerListener listener) {
        playerControllerListener = listener;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        new StringBuilder().append("playState: ").append(playState);

        // Each numeric state shows or hides the overlay views. Only 2 starts the progress timer,
        // only -1 and 7 cancel it, and only 3 hides the cover image, which reset shows again.
        switch (playState) {
            case 2:
                startUpdateProgressTimer();
                break;
            case 1:
                if (seekBar.getVisibility() != VISIBLE)
                    seekBar.setVisibility(VISIBLE);
                if (loadingProgress.getVisibility() != VISIBLE && loadingShown) {
                    loadingProgress.setVisibility(VISIBLE);
                    applyLoadingMargin();
                }
                loadingShown = true;
                if (errorLayout.getVisibility() != GONE)
                    errorLayout.setVisibility(GONE);
                if (centerStartButton.getVisibility() != GONE)
                    centerStartButton.setVisibility(GONE);
                break;
            case 4:
                if (seekBar.getVisibility() != VISIBLE)
                    seekBar.setVisibility(VISIBLE);
                if (loadingProgress.getVisibility() != GONE)
                    loadingProgress.setVisibility(GONE);
                if (errorLayout.getVisibility() != GONE)
                    errorLayout.setVisibility(GONE);

                // The button is set to INVISIBLE first so that applyCenterStartMargin, which makes
                // it VISIBLE, runs through its visibility step. The same pattern is used below for
                // errorLayout and showError.
                if (centerStartButton.getVisibility() != VISIBLE) {
                    centerStartButton.setVisibility(INVISIBLE);
                    applyCenterStartMargin();
                }
                break;
            case 5:
            case 6:
                if (seekBar.getVisibility() != VISIBLE)
                    seekBar.setVisibility(VISIBLE);
                if (loadingProgress.getVisibility() != VISIBLE) {
                    loadingProgress.setVisibility(VISIBLE);
                    applyLoadingMargin();
                }
                if (errorLayout.getVisibility() != GONE)
                    errorLayout.setVisibility(GONE);
                if (centerStartButton.getVisibility() != GONE)
                    centerStartButton.setVisibility(GONE);
                break;
            case -1:
                cancelUpdateProgressTimer();
                if (seekBar.getVisibility() != GONE)
                    seekBar.setVisibility(GONE);
                if (loadingProgress.getVisibility() != GONE)
                    loadingProgress.setVisibility(GONE);
                if (errorLayout.getVisibility() != VISIBLE) {
                    errorLayout.setVisibility(INVISIBLE);
                    showError();
                }
                if (centerStartButton.getVisibility() != GONE)
                    centerStartButton.setVisibility(GONE);
                break;
            case 3:
                if (seekBar.getVisibility() != VISIBLE)
                    seekBar.setVisibility(VISIBLE);
                if (coverImage.getVisibility() != GONE)
                    coverImage.setVisibility(GONE);
                if (loadingProgress.getVisibility() != GONE)
                    loadingProgress.setVisibility(GONE);
                if (errorLayout.getVisibility() != GONE)
                    errorLayout.setVisibility(GONE);
                if (centerStartButton.getVisibility() != GONE)
                    centerStartButton.setVisibility(GONE);
                break;
            case 7:
                cancelUpdateProgressTimer();
                // Reaching this state immediately seeks to zero and restarts playback, so the
                // video loops and onRestarted fires each time.
                restartPlayback();
                if (seekBar.getVisibility() != VISIBLE)
                    seekBar.setVisibility(VISIBLE);
                if (loadingProgress.getVisibility() != GONE)
                    loadingProgress.setVisibility(GONE);
                if (errorLayout.getVisibility() != GONE)
                    errorLayout.setVisibility(GONE);
                if (centerStartButton.getVisibility() != GONE)
                    centerStartButton.setVisibility(GONE);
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
        // Returns the overlay to its pre-play look with the cover shown and the other views gone.
        // Seek bar visibility and the margin-applied flags are left unchanged.
        cancelUpdateProgressTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

        if (coverImage.getVisibility() != VISIBLE)
            coverImage.setVisibility(VISIBLE);
        if (loadingProgress.getVisibility() != GONE)
            loadingProgress.setVisibility(GONE);
        if (errorLayout.getVisibility() != GONE)
            errorLayout.setVisibility(GONE);
        if (centerStartButton.getVisibility() != GONE)
            centerStartButton.setVisibility(GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void showChangePosition(long duration, int newPositionProgress) {
        // Gesture progress is written straight to the bar, and duration is not used.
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

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A paused player is resumed before the seek. The bar's percentage is mapped back to
     * milliseconds, so 25 of a 120000 ms video seeks to 30000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) {
            mNiceVideoPlayer.restart();
        }
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100.0F);
        mNiceVideoPlayer.seekTo(position);
    }

    /**
     * The position must be read before releasePlayer, because the new source is then started at
     * that same point. clarities must be non-null and contain the index passed in.
     */
    @Override
    public void onClarityChanged(int clarityIndex) {
        // 切换清晰度后，播放选中的清晰度的视频
        Clarity clarity = clarities.get(clarityIndex);
        long currentPosition = mNiceVideoPlayer.getCurrentPosition();
        mNiceVideoPlayer.releasePlayer();
        mNiceVideoPlayer.setUp(clarity.videoUrl, null);
        mNiceVideoPlayer.start(currentPosition);
    }

    @Override
    public void onClarityNotChanged() {
    }
}
