// Stand-in for NiceVideoPlayer's manager (com.xiao.nicevideoplayer.NiceVideoPlayerManager): holds the player
// that is current across screens.
package com.xiao.nicevideoplayer;

public final class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer currentPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return currentPlayer;
    }

    /**
     * The library releases a different previous player first, while this stub only swaps the
     * reference.
     */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        currentPlayer = player;
    }

    public void releaseNiceVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
