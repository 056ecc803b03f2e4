// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayer): a FrameLayout that plays one url
// through android.media.MediaPlayer (both player types), its picture on a TextureView once the view has a surface
// (a view drawn without hardware acceleration never gets one: the video then plays unseen), reports its state and mode
// to a NiceVideoPlayerController and to ijkplayer-style listeners, and can go full screen over the
// activity's content.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class NiceVideoPlayer extends FrameLayout implements INiceVideoPlayer, TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    /** Tells the host when the player enters or leaves full screen. */
    public interface VideoCallback {
        void onEnterFullScreen();

        void onExitFullScreen();
    }

    private Context mContext;
    private final FrameLayout container;
    private NiceTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private NiceVideoPlayerController controller;
    private final IMediaPlayer mediaPlayerHandle = new IMediaPlayer() {
    };

    private String url;
    private Map<String, String> headers;
    private int currentState = STATE_IDLE;
    private int currentMode = MODE_NORMAL;
    private int playerType = TYPE_IJK;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;
    private long skipToPosition;
    private boolean continueFromLastPosition = true;
    private long lastPosition;
    private boolean looping;
    private boolean mute;
    private boolean released;
    private int fullScreenOrientation = -1;
    private int normalOrientation = -1;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private VideoCallback videoCallback;

    public NiceVideoPlayer(Context context) {
        super(context);
        mContext = context;
        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        setControllerWithoutAttach(controller);
        if (controller != null) {
            container.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Binds a controller that the host places in its own layout. */
    public void setControllerWithoutAttach(NiceVideoPlayerController controller) {
        this.controller = controller;
        if (controller != null) {
            controller.reset();
            controller.setNiceVideoPlayer(this);
        }
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setFullScreenOrientation(int orientation) {
        fullScreenOrientation = orientation;
    }

    @Override
    public void start() {
        if (currentState != STATE_IDLE || url == null) {
            return;
        }
        released = false;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        if (continueFromLastPosition && skipToPosition == 0) {
            skipToPosition = lastPosition;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        setMute(mute);
        setLooping(looping);
        addTextureView();
        openMediaPlayer();
    }

    @Override
    public void start(long position) {
        skipToPosition = position;
        start();
    }

    @Override
    public void restart() {
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            changeState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            changeState(STATE_BUFFERING_PLAYING);
        } else if (currentState == STATE_COMPLETED || currentState == STATE_ERROR) {
            mediaPlayer.reset();
            openMediaPlayer();
        }
    }

    @Override
    public void pause() {
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null && currentState != STATE_IDLE && currentState != STATE_PREPARING
                && currentState != STATE_ERROR) {
            mediaPlayer.seekTo((int) position);
        } else {
            skipToPosition = position;
        }
    }

    private void addTextureView() {
        if (textureView == null) {
            textureView = new NiceTextureView(mContext);
            textureView.setSurfaceTextureListener(this);
        }
        container.removeView(textureView);
        container.addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (textureView.isAvailable() && textureView.getSurfaceTexture() != null) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else if (textureView.getSurfaceTexture() != surfaceTexture) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private void openMediaPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(mp -> {
            changeState(STATE_PREPARED);
            mp.start();
            if (skipToPosition > 0) {
                mp.seekTo((int) skipToPosition);
                skipToPosition = 0;
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayerHandle);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(mediaPlayerHandle, width, height, 1, 1);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            lastPosition = 0;
            changeState(STATE_COMPLETED);
            setKeepScreenOn(false);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayerHandle);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            changeState(STATE_ERROR);
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayerHandle, what, extra);
            }
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                changeState(STATE_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                changeState(currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED
                        ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (currentState == STATE_BUFFERING_PLAYING) {
                    changeState(STATE_PLAYING);
                } else if (currentState == STATE_BUFFERING_PAUSED) {
                    changeState(STATE_PAUSED);
                }
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(mediaPlayerHandle, what, extra);
            }
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        try {
            mediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(url), headers);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            changeState(STATE_PREPARING);
        } catch (Exception e) {
            changeState(STATE_ERROR);
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayerHandle, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void changeState(int state) {
        currentState = state;
        setKeepScreenOn(state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING);
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    private void changeMode(int mode) {
        currentMode = mode;
        if (controller != null) {
            controller.onPlayModeChanged(mode);
        }
    }

    @Override
    public void enterFullScreen() {
        Activity activity = NiceUtil.scanForActivity(mContext);
        if (currentMode == MODE_FULL_SCREEN || activity == null) {
            return;
        }
        normalOrientation = activity.getRequestedOrientation();
        if (fullScreenOrientation != -1) {
            activity.setRequestedOrientation(fullScreenOrientation);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        removeView(container);
        content.addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        changeMode(MODE_FULL_SCREEN);
        if (videoCallback != null) {
            videoCallback.onEnterFullScreen();
        }
    }

    @Override
    public boolean exitFullScreen() {
        if (currentMode != MODE_FULL_SCREEN) {
            return false;
        }
        Activity activity = NiceUtil.scanForActivity(mContext);
        if (activity != null) {
            activity.setRequestedOrientation(normalOrientation);
        }
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        changeMode(MODE_NORMAL);
        if (videoCallback != null) {
            videoCallback.onExitFullScreen();
        }
        return true;
    }

    /** This player never opens a tiny window, so there is none to leave. */
    @Override
    public boolean exitTinyWindow() {
        return false;
    }

    @Override
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        currentState = STATE_IDLE;
    }

    @Override
    public void release() {
        if (isPlaying() || isBufferingPlaying() || isBufferingPaused() || isPaused()) {
            lastPosition = getCurrentPosition();
        } else if (isCompleted()) {
            lastPosition = 0;
        }
        exitFullScreen();
        currentMode = MODE_NORMAL;
        releasePlayer();
        if (controller != null) {
            controller.reset();
        }
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return currentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isCompleted() {
        return currentState == STATE_COMPLETED;
    }

    @Override
    public boolean isFullScreen() {
        return currentMode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isTinyWindow() {
        return currentMode == MODE_TINY_WINDOW;
    }

    @Override
    public boolean isNormal() {
        return currentMode == MODE_NORMAL;
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && currentState >= STATE_PREPARED ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && currentState >= STATE_PREPARED ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public NiceTextureView getTextureView() {
        return textureView;
    }
}
