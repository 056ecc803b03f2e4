/*
 * Resizes an activity's root content view so it fits the part of the window that is still visible,
 * such as when a soft keyboard covers the lower area. The constructor takes the first child of the
 * android.R.id.content frame, hooks a global layout listener on it and keeps its FrameLayout
 * layout params. Each layout pass then runs adjustContentHeight, which rewrites the params' height
 * only when the visible height has changed since the last pass.
 */
package pro.xworld.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightFixer
{
    public Activity activity;
    public View contentView;
    public FrameLayout.LayoutParams contentParams;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height always adjusts.
     */
    public int lastVisibleHeight;

    /**
     * setContentView must already have run, because the content frame's first child and its
     * FrameLayout params are read here.
     */
    public KeyboardHeightFixer(Activity activity)
    {
        this.activity = activity;
        FrameLayout content = (FrameLayout)this.activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        ViewTreeObserver treeObserver = this.contentView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                KeyboardHeightFixer.handleGlobalLayout(KeyboardHeightFixer.this);
            }
        });
        this.contentParams = (FrameLayout.LayoutParams)this.contentView.getLayoutParams();
    }

    public static void handleGlobalLayout(KeyboardHeightFixer self)
    {
        self.adjustContentHeight();
    }

    public static void attachTo(Activity activity)
    {
        // The instance stays reachable through the listener registered on the view tree, so
        // callers need not keep it.
        new KeyboardHeightFixer(activity);
    }

    /**
     * Get the height of the window's visible display frame
     */
    public final int getVisibleHeight()
    {
        Rect frame = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(frame);
        return frame.bottom - frame.top;
    }

    public final void adjustContentHeight()
    {
        int changedVisibleHeight = this.getVisibleHeight();
        if (changedVisibleHeight != this.lastVisibleHeight)
        {
            int rootHeight = this.contentView.getRootView().getHeight();
            int rootSizeDiff = rootHeight - changedVisibleHeight;

            // Example: a root of 2000 px and a visible height of 1200 px give a difference of 800,
            // which is above 500, so the height becomes 1200. A visible height of 1900 gives 100,
            // so the height returns to 2000.
            if(rootSizeDiff > rootHeight / 4) // keyboard likely shown: fit content to the visible area
                this.contentParams.height = rootHeight - rootSizeDiff;
            else
                this.contentParams.height = rootHeight;

            this.contentView.requestLayout();
            this.lastVisibleHeight = changedVisibleHeight;
        }
    }
}
