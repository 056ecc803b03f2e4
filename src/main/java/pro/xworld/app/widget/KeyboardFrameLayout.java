/*
 * Intercepts the back key before the input method sees it, and turns each completed, non-canceled
 * back press into one call on a weakly held callback. All other keys, and back events it does not
 * track, go through normal dispatch.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * 能处理back键的frame容器
 */
public class KeyboardFrameLayout extends FrameLayout {
    /**
     * Null until setBackCallback is called. While it is null, back key ups are still consumed but
     * nothing runs.
     */
    public WeakReference<BackPressedCallback> backCallback;

    public KeyboardFrameLayout(Context context) {
        super(context);
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // If there is no dispatcher state, back events are not intercepted and fall through to the
        // default dispatch.
        KeyEvent.DispatcherState state = getKeyDispatcherState();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && state != null) {
            // The first back key down is taken before the IME, so the keyboard never gets it; the
            // only handling is on up.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // Tracking the down is what lets the matching up pass the isTracking check below.
                state.startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP
                    && !event.isCanceled()
                    && state.isTracking(event)) {
                // A tracked, non-canceled back key up runs the callback.
                if (backCallback != null) {
                    BackPressedCallback cb = backCallback.get();
                    if (cb != null) {
                        cb.onBackPressed();
                    }
                }

                // The up is consumed even when no callback is set or it has been collected.
                return true;
            }
        }

        // Repeated downs, canceled or untracked ups and every non-back key reach the default
        // pre-IME dispatch.
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 设置回退回调事件
     *
     * @param callback 回退回调，会弱引用
     */
    public void setBackCallback(BackPressedCallback callback) {
        // Only a weak reference is kept, so the caller must hold its own strong reference for the
        // callback to keep firing.
        this.backCallback = new WeakReference<>(callback);
    }

    public interface BackPressedCallback {
        /**
         * 回调back事件
         */
    void onBackPressed();
}
}
