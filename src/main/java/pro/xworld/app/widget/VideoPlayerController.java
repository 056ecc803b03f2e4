/*
 * Overlay that drives a NiceVideoPlayer: it inflates its layout, binds each control and forwards
 * taps and seek-bar drags to the player held in mNiceVideoPlayer. The player reports state and
 * mode codes back through onPlayStateChanged and onPlayModeChanged, which switch the loading,
 * error, completion and control layers, while updateProgress refreshes the seek bar and clock. A
 * shared three-second CountDownTimer hides the top and bottom bars. The battery receiver is
 * registered when mode 11 begins and unregistered on mode 10. setNiceVideoPlayer must be called
 * before any click or progress update, since those read mNiceVideoPlayer.
 */
package pro.xworld.app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.xiao.nicevideoplayer.ChangeClarityDialog;
import com.xiao.nicevideoplayer.Clarity;
import com.xiao.nicevideoplayer.INiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xworld.free.welfare.game.app.io.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 视频播放控制器
 *
 */

public class VideoPlayerController extends NiceVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        ChangeClarityDialog.OnClarityChangedListener {

    public Context context;
    public ImageView centerStartButton;
    public ImageView thumbImage;
    public View controlLayout;
    public LinearLayout topLayout;
    public ImageView backButton;
    public TextView titleText;
    public LinearLayout batteryTimeLayout;
    public ImageView batteryImage;
    public TextView timeText;
    public LinearLayout bottomLayout;
    public TextView positionText;
    public TextView durationText;
    public SeekBar seekBar;
    public ImageView fullScreenButton;
    public TextView clarityText;
    public LinearLayout loadingLayout;
    public TextView loadText;
    public LinearLayout changePositionLayout;
    public TextView changePositionCurrent;
    public ProgressBar changePositionProgress;
    public LinearLayout changeBrightnessLayout;
    public ProgressBar changeBrightnessProgress;
    public LinearLayout changeVolumeLayout;
    public ProgressBar changeVolumeProgress;
    public LinearLayout errorLayout;
    public TextView retryText;
    public View completedView;
    public TextView replayText;
    public TextView linkText;

    /**
     * True while the top and bottom bars are shown; a tap on the controller background flips it.
     */
    public boolean topBottomVisible;
    /**
     * Created lazily by startHideTimer and reused for every countdown after that.
     */
    public CountDownTimer hideTimer;
    public ChangeClarityDialog clarityDialog;
    public boolean batteryTimeEnabled; // 是否允许显示系统时间条
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    public boolean batteryReceiverRegistered; // 标记电池状态广播是否注册
    public List<Clarity> clarities; // 清晰度(多个播放地址)
    public int clarityIndex; // 当前的清晰度索引
    public float speed = 1f; // 当前的倍速

    /**
     * The full-screen button shows zoomOutIcon after reset and in mode 10, and zoomInIcon in mode
     * 11.
     */
    public int zoomOutIcon = R.mipmap.ic_player_zoomout;
    public int zoomInIcon = R.mipmap.ic_player_zoomin;

    public PlayerControllerListener playerControllerListener;

    public VideoPlayerController(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public int getLayoutResId() {
        return R.layout.video_palyer_controller;
    }

    public final void initView() {
        // Inflating into this view must come first, because the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);

        centerStartButton = findViewById(R.id.center_start);
        thumbImage = findViewById(R.id.image);
        controlLayout = findViewById(R.id.control_layout);
        topLayout = findViewById(R.id.top);
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        batteryTimeLayout = findViewById(R.id.battery_time);
        batteryImage = findViewById(R.id.battery);
        timeText = findViewById(R.id.time);
        bottomLayout = findViewById(R.id.bottom);
        positionText = findViewById(R.id.position);
        durationText = findViewById(R.id.duration);
        seekBar = findViewById(R.id.seek);
        fullScreenButton = findViewById(R.id.full_screen);
        clarityText = findViewById(R.id.clarity);
        loadingLayout = findViewById(R.id.loading);
        loadText = findViewById(R.id.load_text);
        changePositionLayout = findViewById(R.id.change_position);
        changePositionCurrent = findViewById(R.id.change_position_current);
        changePositionProgress = findViewById(R.id.change_position_progress);
        changeBrightnessLayout = findViewById(R.id.change_brightness);
        changeBrightnessProgress = findViewById(R.id.change_brightness_progress);
        changeVolumeLayout = findViewById(R.id.change_volume);
        changeVolumeProgress = findViewById(R.id.change_volume_progress);
        errorLayout = findViewById(R.id.error);
        retryText = findViewById(R.id.retry);
        completedView = findViewById(R.id.completed);
        replayText = findViewById(R.id.tv_replay);
        linkText = findViewById(R.id.tv_link);

        centerStartButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        clarityText.setOnClickListener(this);
        retryText.setOnClickListener(this);
        replayText.setOnClickListener(this);
        linkText.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拖动进度条时禁止父布局拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the SeekBar itself, so the thumb still
                // follows the drag.
                return false;
            }
        });
        // A tap not consumed by a child reaches onClick with v equal to this controller.
        setOnClickListener(this);
    }

    public void setOnPlayerControllerListener(PlayerControllerListener playerControllerListener) {
        this.playerControllerListener = playerControllerListener;
    }

    public void setLinkText(String text) {
        linkText.setText(text);
    }

    public void setLinkVisibility(int visibility) {
        linkText.setVisibility(visibility);
    }


    public void setScaleVisibility(int visibility) {
        fullScreenButton.setVisibility(visibility);
    }

    @Override
    public void setImage(int resId) {
        thumbImage.setImageResource(resId);
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setLenght(long leng) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Each code sets the overlay layers. For example, 1 shows only the loading layout, 3 hides
        // the thumbnail and loading layout and starts the hide countdown, and -1 stops progress
        // updates and shows the error layout with the top bar.
        switch (playState) {
            case 1:
                loadingLayout.setVisibility(View.VISIBLE);
                // setTopBottomVisible(false) also cancels the hide timer before the explicit hides
                // below.
                setTopBottomVisible(false);
                errorLayout.setVisibility(View.GONE);
                completedView.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                centerStartButton.setVisibility(View.GONE);
                break;
            case 2:
                // Progress polling starts here and is cancelled under codes -1 and 7 and in reset.
                startUpdateProgressTimer();
                break;
            case 3:
                thumbImage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                startHideTimer();
                break;
            case 4:
                loadingLayout.setVisibility(View.GONE);
                centerStartButton.setImageResource(R.mipmap.ic_player_center_start);
                // Cancelling the countdown keeps the bars on screen while in this state.
                cancelHideTimer();
                break;
            case 5:
                loadingLayout.setVisibility(View.VISIBLE);
                setTopBottomVisible(false);
                break;
            case 6:
                loadingLayout.setVisibility(View.VISIBLE);
                centerStartButton.setImageResource(R.mipmap.ic_player_center_start);
                setTopBottomVisible(false);
                break;
            case -1:
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                topLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                completedView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayModeChanged(int playMode) {
        // Mode 10 hides the back button, clarity label and battery row and drops the battery
        // receiver. Mode 11 shows back, shows clarity only when more than one exists, and shows
        // the battery row if enabled. Mode 12 shows back and hides clarity.
        switch (playMode) {
            case 10:
                backButton.setVisibility(View.GONE);
                fullScreenButton.setImageResource(zoomOutIcon);
                fullScreenButton.setVisibility(VISIBLE);
                clarityText.setVisibility(View.GONE);
                batteryTimeLayout.setVisibility(View.GONE);
                if (batteryReceiverRegistered) {
                    try {
                        // unregisterReceiver throws IllegalArgumentException for a receiver that
                        // is not registered; the exception is printed and the flag is still
                        // cleared.
                        context.unregisterReceiver(batteryReceiver);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    batteryReceiverRegistered = false;
                }
                break;
            case 11:
                backButton.setVisibility(View.VISIBLE);
                fullScreenButton.setImageResource(zoomInIcon);

                if (clarities != null && clarities.size() > 1) {
                    clarityText.setVisibility(View.VISIBLE);
                }
                if (batteryTimeEnabled) {
                    batteryTimeLayout.setVisibility(View.VISIBLE);
                }
                if (!batteryReceiverRegistered) {
                    // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the
                    // current battery state as soon as it registers.
                    context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    batteryReceiverRegistered = true;
                }
                break;
            case 12:
                backButton.setVisibility(View.VISIBLE);
                clarityText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        int bufferPercentage = mNiceVideoPlayer.getBufferPercentage();
        seekBar.setSecondaryProgress(bufferPercentage);
        // Float math keeps the fraction before truncation: position 30000 ms of 120000 ms gives
        // 25, on the same 0–100 scale as the buffer percentage above.
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        positionText.setText(NiceUtil.formatTime(position));
        durationText.setText(NiceUtil.formatTime(duration));
        // The clock in the battery row is refreshed as a side effect of each progress update.
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    @Override
    public void reset() {
        // Returns the overlay to its starting look: thumbnail and start button shown, top bar
        // shown without the back button, bottom bar, loading, error and completion hidden, and
        // both timers stopped.
        topBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelHideTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        centerStartButton.setVisibility(View.VISIBLE);
        thumbImage.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        fullScreenButton.setImageResource(zoomOutIcon);
        topLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        completedView.setVisibility(View.GONE);
    }

    /**
     * 滑动改变亮度
     */
    @Override
    public void showChangeBrightness(int percent) {
        changeBrightnessLayout.setVisibility(View.VISIBLE);
        changeBrightnessProgress.setProgress(percent);
    }

    @Override
    public void hideChangeBrightness() {
        changeBrightnessLayout.setVisibility(View.GONE);
    }

    /**
     * 滑动改变声音大小
     */
    @Override
    public void showChangeVolume(int percent) {
        changeVolumeLayout.setVisibility(View.VISIBLE);
        changeVolumeProgress.setProgress(percent);
    }

    @Override
    public void hideChangeVolume() {
        changeVolumeLayout.setVisibility(View.GONE);
    }

    /**
     * 滑动改变播放位置
     */
    @Override
    public void showChangePosition(long totalDuration, int newPositionProgress) {
        changePositionLayout.setVisibility(View.VISIBLE);
        // 根据进度百分比计算新的播放位置
        long newPosition = (long) (totalDuration * newPositionProgress / 100f);
        changePositionCurrent.setText(NiceUtil.formatTime(newPosition));
        changePositionProgress.setProgress(newPositionProgress);
        seekBar.setProgress(newPositionProgress);
        positionText.setText(NiceUtil.formatTime(newPosition));
    }

    @Override
    public void hideChangePosition() {
        changePositionLayout.setVisibility(View.GONE);
    }

    @Override
    public ImageView imageView() {
        return thumbImage;
    }

    public void setTopBottomVisible(boolean visible) {
        // All four views switch together, so the centre start button appears and disappears with
        // the bars.
        controlLayout.setVisibility(visible ? VISIBLE:GONE);
        topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        centerStartButton.setVisibility(!visible ? View.GONE : View.VISIBLE);
        topBottomVisible = visible;
        if (visible) {
            // The auto-hide countdown starts only while the player is not paused, so bars shown
            // during a pause stay until tapped away.
            if (!mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }

        // The listener is told on every call, including repeated calls with the same value.
        if (playerControllerListener != null) {
            playerControllerListener.onTopBottomVisibilityChanged(visible);
        }
    }

    /**
     * 开启top、bottom自动消失的timer
     */
    public final void startHideTimer() {
        // Cancelling first means a second call restarts the countdown from the full three seconds.
        cancelHideTimer();
        if (hideTimer == null) {
            // The interval equals the total, so onTick does nothing and only onFinish matters: it
            // hides the bars after 3000 ms.
            hideTimer = new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    /**
     * 取消top、bottom自动消失的timer
     */
    public void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == centerStartButton) {
            // A playing player, or one buffering while playing, pauses; a paused one restarts; in
            // any other state the tap is ignored.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
            }
        } else if (v == backButton) {
            // Back leaves full screen first, otherwise the tiny window; in normal mode it does
            // nothing.
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else if (mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.exitTinyWindow();
            }
        } else if (v == fullScreenButton) {
            if (mNiceVideoPlayer.isNormal() || mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.enterFullScreen();
            } else if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            }
        } else if (v == clarityText) {
            // The bars are hidden while the dialog is open, and onClarityNotChanged shows them
            // again if no new clarity is chosen.
            setTopBottomVisible(false);
            clarityDialog.show();
        } else if (v == retryText) {
            // Seeking to 0 before restarting makes a retry play from the start.
            mNiceVideoPlayer.seekTo(0);
            mNiceVideoPlayer.restart();
            if (playerControllerListener != null) {
                playerControllerListener.onRetryClick();
            }
        } else if (v == replayText) {
            // Replay reuses the retry branch, so it also seeks to 0 and notifies onRetryClick.
            retryText.performClick();
        } else if (v == linkText) {
            if (playerControllerListener != null) {
                playerControllerListener.onLinkClick();
            }
        } else if (v == this) {
            // In any other player state, a tap on the background leaves the bars as they are.
            if (mNiceVideoPlayer.isPlaying()
                    || mNiceVideoPlayer.isPaused()
                    || mNiceVideoPlayer.isBufferingPlaying()
                    || mNiceVideoPlayer.isBufferingPaused()) {
                setTopBottomVisible(!topBottomVisible);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 滑动完成，改变播放进度
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player is restarted before the seek, so playback resumes at the new position.
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) {
            mNiceVideoPlayer.restart();
        }
        // Same 0–100 mapping as updateProgress: progress 25 of a 120000 ms video seeks to 30000
        // ms. The hide countdown then restarts.
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mNiceVideoPlayer.seekTo(position);
        startHideTimer();
    }

    @Override
    public void onClarityChanged(int clarityIndex) {
        // clarityIndex must be a valid index into clarities.
        Clarity clarity = clarities.get(clarityIndex);
        clarityText.setText(clarity.grade);
        // 在不改变播放位置的情况下切换播放地址
        long position = mNiceVideoPlayer.getCurrentPosition();
        // The position is read before releasePlayer, so the new source starts where the old one
        // was.
        mNiceVideoPlayer.releasePlayer();
        mNiceVideoPlayer.setUp(clarity.videoUrl, null);
        mNiceVideoPlayer.start(position);
    }

    @Override
    public void onClarityNotChanged() {
        // 对话框消失后，需要显示控制条
        setTopBottomVisible(true);
    }

    /**
     * Static accessor the anonymous battery receiver uses to reach the battery icon.
     */
    public static ImageView getBatteryImage(VideoPlayerController videoPlayerController) {
        return videoPlayerController.batteryImage;
    }

    /**
     * Callbacks for the host; every call site checks for null, so setting a listener is optional.
     */
    public interface PlayerControllerListener {

        void onTopBottomVisibilityChanged(boolean visible);

        void onRetryClick();

        void onLinkClick();
    }

    @Override
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
        // 给播放器配置视频链接地址
        if (clarities != null && clarities.size() > 1) {
            // The player is set up here only when more than one clarity exists, using the source
            // at clarityIndex; with fewer, this method leaves the source untouched.
            mNiceVideoPlayer.setUp(clarities.get(clarityIndex).videoUrl, null);
        }
    }

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is passed to PushAutoTrackHelper before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
             int status  = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Charging and full states have their own icons; only other states look at the level.
            if (status ==BatteryManager.BATTERY_STATUS_CHARGING) {
                // 充电状态
                getBatteryImage(VideoPlayerController.this).setImageResource(R.drawable.battery_charging);
            } else if (status ==BatteryManager.BATTERY_STATUS_FULL) {
                // 充电完成
                getBatteryImage(VideoPlayerController.this).setImageResource(R.drawable.battery_full);
            } else {

                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                // Float division keeps the fraction: level 45 of scale 100 gives 45, which shows
                // battery_50.
                int percent = (int) (((float) level / scale) * 100);
                // The buckets are upper bounds checked in order, so 15 selects battery_20 and 81
                // selects battery_100.
                if (percent <= 10) {
                    getBatteryImage(VideoPlayerController.this).setImageResource(R.drawable.battery_10);
                } else if (percent <= 20) {
                    getBatteryImage(VideoPlayerController.this).setImageResource(R.drawable.battery_20);
                } else if (percent <= 50) {
                    getBatteryImage(VideoPlayerController.this).setImageResource(R.drawable.battery_50);
                } else if (percent <= 80) {
                    getBatteryImage(VideoPlayerController.this).setImageResource(R.drawable.battery_80);
                } else if (percent <= 100) {
                    getBatteryImage(VideoPlayerController.this).setImageResource(R.drawable.battery_100);
                }
            }
        }
    };


}
