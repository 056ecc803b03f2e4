/*
 * Base for list items that play a post's media. It ties playback to visibility and to
 * connectivity. Attaching to a window registers a connectivity broadcast receiver once, and
 * detaching or an explicit unregisterReceiver call removes it. receiverRegistered guards both
 * paths, so the receiver is never unregistered twice. When the network drops and manualPause is
 * false, the receiver calls the subclass's pauseVideo.
 */
package pro.xworld.app.adapter.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.utils.NetworkUtils;
import pro.xworld.app.widget.BaseListPlayView;

public abstract class BaseListVideoView extends BaseListPlayView {

    public View contentView;
    public PostMedia media;
    public boolean receiverRegistered = false;

    public BaseListVideoView(@NonNull Context context, PostMedia media) {
        super(context);
        this.media = media;
    }

    public abstract void playVideo();
    public abstract void pauseVideo();

    public void onVisible() {
        playIfVideo();
    }

    public void setFullScreenOrientation(int screenOrientation) {
    }

    /**
     * Only media that reports itself as video starts playback. A null media or non-video media
     * leaves the player alone.
     */
    public final void playIfVideo() {
        if (media != null && media.isVideo()) {
            playVideo();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag keeps repeated attach calls from registering the same receiver more than once.
        if (!receiverRegistered) {
            // 注册接收广播
            IntentFilter inf = new IntentFilter();
            inf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(connectivityReceiver, inf);
            receiverRegistered = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            // The flag is cleared first, and unregisterReceiver shares it, so whichever of the
            // two runs first unregisters and the other does nothing.
            receiverRegistered = false;
            getContext().unregisterReceiver(connectivityReceiver);
        }
    }

    public boolean hasContentView() {
        return null != contentView;
    }

    /**
     * Clears the flag before unregistering, matching onDetachedFromWindow, so a later detach skips
     * a second unregister.
     */
    public void unregisterReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            getContext().unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * 网络状态监听广播
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // While manualPause is true, losing the connection leaves playback alone. A
                // broadcast that arrives while the network is still available does nothing either.
                if (!manualPause && !NetworkUtils.isNetworkAvailable(getContext())) {
                    // 网络断开，暂停视频
                    pauseVideo();
                }
            }
        }
    };
    public boolean manualPause = false;
}
