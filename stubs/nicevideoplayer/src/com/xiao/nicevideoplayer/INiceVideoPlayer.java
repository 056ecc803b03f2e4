// Stand-in for NiceVideoPlayer's player interface (com.xiao.nicevideoplayer.INiceVideoPlayer): what a
// controller calls on its player.
package com.xiao.nicevideoplayer;

import java.util.Map;

public interface INiceVideoPlayer {
    void setUp(String url, Map<String, String> headers);

    void start();

    void start(long position);

    void restart();

    void pause();

    void seekTo(long position);

    boolean isIdle();

    boolean isPlaying();

    boolean isPaused();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    void enterFullScreen();

    boolean exitFullScreen();

    boolean exitTinyWindow();

    void releasePlayer();

    void release();
}
