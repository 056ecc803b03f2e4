// Stand-in for NiceVideoPlayer's controller base (com.xiao.nicevideoplayer.NiceVideoPlayerController): the
// overlay a player drives with state/mode changes; subclasses draw it. A horizontal drag seeks when
// enabled; the brightness/volume switches are kept for the callers.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class NiceVideoPlayerController extends FrameLayout {
    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected INiceVideoPlayer mNiceVideoPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };
    private boolean changePositionEnabled = true;
    private boolean changeBrightnessEnabled = true;
    private boolean changeVolumeEnabled = true;
    private float downX;
    private int newPositionProgress = -1;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public void enableChangePosition(boolean enabled) {
        changePositionEnabled = enabled;
    }

    /**
     * This stub only stores this flag and the volume flag and never reads them, so vertical drags
     * change neither brightness nor volume, while the library's controller adjusts both on a
     * full-screen vertical drag.
     */
    public void enableChangeBrightness(boolean enabled) {
        changeBrightnessEnabled = enabled;
    }

    public void enableChangeVolumne(boolean enabled) {
        changeVolumeEnabled = enabled;
    }

    public void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        handler.post(progressTick);
    }

    public void cancelUpdateProgressTimer() {
        handler.removeCallbacks(progressTick);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        INiceVideoPlayer player = mNiceVideoPlayer;
        // The library's controller ignores drags unless the player is full screen, while this stub
        // seeks on a horizontal drag in any play mode.
        if (!changePositionEnabled || player == null || getWidth() == 0
                || !(player.isPlaying() || player.isPaused() || player.isBufferingPlaying() || player.isBufferingPaused())) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                newPositionProgress = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                long duration = player.getDuration();
                if (duration > 0 && Math.abs(event.getX() - downX) > getWidth() / 20f) {
                    long position = player.getCurrentPosition() + (long) (duration * (event.getX() - downX) / getWidth());
                    position = Math.max(0, Math.min(duration, position));
                    newPositionProgress = (int) (100f * position / duration);
                    cancelUpdateProgressTimer();
                    showChangePosition(duration, newPositionProgress);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (newPositionProgress >= 0) {
                    hideChangePosition();
                    player.seekTo((long) (player.getDuration() * newPositionProgress / 100f));
                    startUpdateProgressTimer();
                    newPositionProgress = -1;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public abstract void setTitle(String title);

    public abstract void setImage(int resId);

    public abstract ImageView imageView();

    public abstract void setLenght(long length);

    public abstract void onPlayStateChanged(int playState);

    public abstract void onPlayModeChanged(int playMode);

    public abstract void reset();

    public abstract void updateProgress();

    public abstract void showChangePosition(long duration, int newPositionProgress);

    public abstract void hideChangePosition();

    public abstract void showChangeVolume(int newVolumeProgress);

    public abstract void hideChangeVolume();

    public abstract void showChangeBrightness(int newBrightnessProgress);

    public abstract void hideChangeBrightness();
}
