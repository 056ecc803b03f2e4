// Stand-in for the Tapjoy SDK (com.tapjoy.TJPlacement: with no Tapjoy connection, a request fails and no content is ever available).
package com.tapjoy;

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
        if (listener != null) {
            listener.onRequestFailure(this, new TJError(0, "Tapjoy is not connected"));
        }
    }

    public void showContent() {
    }
}
