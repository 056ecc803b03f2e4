/*
 * Tracks how long a view stays on screen as exposure sessions, and the largest fraction of its
 * height seen during each one. Visibility is checked again on scroll, global layout, window focus
 * change and window visibility change. Each visible check starts a session if none is running,
 * raises the ratio, and sends a paused callback with the time so far. Each invisible check sends a
 * final report and resets the state. Subclasses override the on* hooks; an ImpListener gets the
 * same events.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 曝光时长统计
 * 此类可以嵌套在其它的View中，简单的曝光只要关心是否可见即可
 * <p>
 * 上报可见比例，可见比例是计算最大值（停留所有间隔内的最大可见比例）
 */
public class ImpView extends FrameLayout {
    public static final String TAG = ImpView.class.getSimpleName();

    /**
     * Wall-clock start of the running session; 0 or less means no session.
     */
    public long startTime = 0;
    /**
     * Largest visible height fraction seen in the session, kept in 0..1.
     */
    public float visibleRatio;

    /**
     * Keeps the global layout listener from being added twice while attached.
     */
    public boolean listening = false;

    public ImpListener listener;

    public ImpView(@NonNull Context context) {
        super(context);

        setupListeners();
    }

    public ImpView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        setupListeners();
    }

    public ImpView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupListeners();
    }

    public final void setupListeners() {
    }

    /**
     * 设置状态监听器
     *
     * @param listener 监听参数
     */
    public void setOnViewImpListener(ImpListener listener) {
        this.listener = listener;
    }

    /**
     * 曝光开始
     */
    public void onImpressed() {

    }

    /**
     * 曝光暂停
     *
     * @param impRatio  可见比例
     * @param stayedMs  停留时长
     */
    public void onImpPaused(float impRatio, long stayedMs) {

    }

    /**
     * 上报曝光时长
     *
     * @param impRatio  可见比例
     * @param stayedMs  停留时长
     */
    public void onImpReported(float impRatio, long stayedMs) {

    }

    /**
     * Uses the local visible rect's height against the full height. Example: with a height of 200,
     * seeing 50 gives 0.25 and later seeing 150 lifts it to 0.75; a later 50 leaves it at 0.75. A
     * height of 0 counts as 0 so nothing divides by zero.
     */
    public final void updateVisibleRatio() {
        if (startTime <= 0) {
            return;
        }

        Rect visible = new Rect();
        getLocalVisibleRect(visible);

        int visibleHeight = visible.height();
        int gestureHeight = getHeight();
        float currVisibleRatio = gestureHeight == 0 ? 0 : (float) visibleHeight / gestureHeight;
        visibleRatio = Math.max(visibleRatio, currVisibleRatio);
        visibleRatio = Math.min(visibleRatio, 1.0f);
    }

    /**
     * Reports only durations from 50 ms to 1,000,000 ms, but always resets the session, so
     * out-of-range sessions are dropped silently.
     */
    public final void reportEnd() {
        if (startTime > 0) {
            long du = System.currentTimeMillis() - startTime;
            if (du >= 50 && du <= 1000 * 1000) {
                onImpReported(visibleRatio, du);

                if (listener != null) {
                    listener.onImpReported(visibleRatio, du);
                }
            }

            startTime = 0;
            visibleRatio = 0;
        }
    }

    /**
     * Fires onImpressed and onImpStarted once per session; later visible checks are ignored until
     * reportEnd or detach resets startTime.
     */
    public final void beginImp() {
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
            visibleRatio = 0;

            onImpressed();
            if (listener != null) {
                listener.onImpStarted();
            }
        }
    }

    /**
     * 回调当前停留时长（曝光暂停）
     */
    public final void stopTracking(boolean needReporting) {
        if (startTime <= 0) {
            return;
        }

        long du = System.currentTimeMillis() - startTime;
        if (du < 50 || du > 1000 * 1000) {
            return;
        }

        onImpPaused(visibleRatio, du);
        if (listener != null) {
            listener.onImpPaused(visibleRatio, du);
        }
    }

    /**
     * Every check must pass: window visible, window focused, some local area visible, this view
     * and each ancestor VISIBLE, and the top of the chain hangs off a non-View parent.
     */
    public final boolean isImpVisible() {
        // 没有窗体显示
        if (getWindowVisibility() != View.VISIBLE) {
            return false;
        }

        // 失去了焦点
        if (!hasWindowFocus()) {
            return false;
        }

        // 根本看不见
        if (!getLocalVisibleRect(new Rect())) {
            return false;
        }

        // 主动隐藏了
        if (getVisibility() != VISIBLE) {
            return false;
        }

        // 祖宗有人不可见
        if (!isChainVisible(this)) {
            return false;
        }

        // 顶层父容器挂在窗体上时才算可见
        View coverView = findTopAncestor(this);
        // findTopAncestor returns null only when the chain reaches a non-View parent, as when it
        // is attached to a window; a detached tree returns its root view.
        return coverView == null;
    }

    /**
     * 检查可见度，不可见时上报本次停留时长
     */
    public void checkVisibility() {
        boolean isVisible = isImpVisible();
        if (isVisible && startTime != 0) {
            // 已经是开始曝光状态
        }

        // Order matters: beginImp sets startTime first, since updateVisibleRatio and stopTracking
        // do nothing without a session.
        if (isVisible) {
            // 开始/继续曝光
            beginImp();
            updateVisibleRatio();
            stopTracking(false);
        } else {
            // 不再可见，结束停留并上报
            stopTracking(true);
            reportEnd();
        }
    }

    /**
     * Scroll changes anywhere in the tree run the full visibility check.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener
            = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkVisibility();
        }
    };

    /**
     * Same start, update, pause or end sequence as checkVisibility, run after every global layout.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            boolean visible = isImpVisible();
            if (visible && startTime != 0) {
                // 已经是开始曝光状态
            } else if (visible) {
                // 之前还不可见，现在可见了
            } else if (!visible) {
                // 之前还可见，现在不可见
            }

            // 判定思路：一个曝光有三种状态，开始/继续/结束，下次可见比例更大，则更新比例
            if (visible) {
                // 开始/继续曝光
                beginImp();
                updateVisibleRatio();
                stopTracking(false);
            } else {
                // 继续/结束曝光
                stopTracking(true);
                reportEnd();
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        // The scroll listener is added on each attach without a guard; the layout listener is
        // guarded by listening.
        super.onAttachedToWindow();

        // 监听滚动事件
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // 监听可见性变化
        if (!listening) {
            listening = true;
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running session is cleared without any report, so detaching ends it silently.
        startTime = 0;
        visibleRatio = 0;

        // Errors from removing the listeners are swallowed, so detaching cannot throw from here.
        try {
            // 取消监听
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

            // 取消监听
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            listening = false;
        } catch (Throwable th) {
            // 防止这里监听不对出错
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Losing focus ends the session even if the view is still on screen.
        boolean isVisible = hasFocus && isImpVisible();
        if (isVisible && startTime != 0) {
            // 已经是开始曝光状态
        }

        if (isVisible) {
            // 开始/继续曝光
            beginImp();
            updateVisibleRatio();
            stopTracking(false);
        } else {
            // 不再可见，结束停留并上报
            stopTracking(true);
            reportEnd();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Unlike the other paths, a visible result here sends no paused callback after updating
        // the ratio.
        boolean isVisible = visibility == View.VISIBLE && isImpVisible();
        if (isVisible && startTime != 0) {
            // 已经是开始曝光状态
        }

        if (isVisible) {
            // 开始/继续曝光
            beginImp();
            updateVisibleRatio();
        } else {
            // 不再可见，结束停留并上报
            stopTracking(true);
            reportEnd();
        }
    }

    /**
     * Receives the same session events as the subclass hooks: started once, paused on each visible
     * check, reported once at the end.
     */
    public interface ImpListener {
        /**
         * 开始曝光
         */
        void onImpStarted();

        /**
         * 上报曝光
         * 一旦曝光上报则意味着这次曝光过程结束了
         * 除非重新发生了曝光
         *
         * @param impRatio 曝光区域占当前View的比率
         * @param stayedMs 停留时间
         */
        void onImpReported(float impRatio, long stayedMs);

        /**
         * 上报曝光暂停
         *
         * @param impRatio 曝光区域占当前View的比率
         * @param stayedMs 停留时间
         */
        void onImpPaused(float impRatio, long stayedMs);
    }

    /**
     * 查找p的顶层父容器
     *
     * @param p 起始的查询指针
     * @return 返回查询的顶层父容器，挂在非View的父容器上时返回null
     */
    public static View findTopAncestor(View p) {
        // Walks up parents. It returns the topmost View when the chain ends with no parent, or
        // null as soon as a parent is not a View.
        while (true) {
            ViewParent parent = p.getParent();
            if (parent == null) {
                return p;
            }

            if (parent instanceof View) {
                p = (View) parent;
            } else {
                return null;
            }
        }
    }

    /**
     * Checks only ancestors, not p itself; a non-View parent or the end of the chain counts as
     * visible.
     */
    public static boolean isChainVisible(View p) {
        while (true) {
            ViewParent parent = p.getParent();
            if (parent == null) {
                return true;
            }

            if (parent instanceof View) {
                View v = (View) parent;
                if (v.getVisibility() != View.VISIBLE) {
                    return false;
                }

                p = (View) parent;
            } else {
                return true;
            }
        }
    }
}
