// Stand-in for the Tapjoy SDK (com.tapjoy.TJPlacement): a request succeeds with no content available.
package com.tapjoy;

import android.util.Log;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return false;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        Log.i(Tapjoy.TAG, "placement " + name + " requested for user " + Tapjoy.userId + ": no content");
        if (listener != null) {
            listener.onRequestSuccess(this);
        }
    }

    /**
     * Empty in this stub, whereas the Tapjoy SDK shows the loaded content and reports this to the
     * listener.
     */
    public void showContent() {
    }
}
