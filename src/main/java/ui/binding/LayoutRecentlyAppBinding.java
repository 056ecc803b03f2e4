/*
 * Binds a small FrameLayout layout holding an icon and a count view. bind casts the root first,
 * then requires icon and v_red_cnt in that order. No getRoot method exists, so callers read
 * rootFrame directly.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class LayoutRecentlyAppBinding {
    /**
     * rootFrame and contentFrame are the same FrameLayout, passed twice by bind.
     */
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final ImageView icon;

    /**
     * Typed as a plain View, so any view class under v_red_cnt is accepted.
     */
    @NonNull
    public final View redCountView;

    public LayoutRecentlyAppBinding(@NonNull FrameLayout rootFrame, @NonNull FrameLayout contentFrame, @NonNull ImageView icon, @NonNull View redCountView) {
        this.rootFrame = rootFrame;
        this.contentFrame = contentFrame;
        this.icon = icon;
        this.redCountView = redCountView;
    }

    @NonNull
    public static LayoutRecentlyAppBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.layout_recently_app, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutRecentlyAppBinding bind(@NonNull View view) {
        // The cast comes before any lookup, so a root that is not a FrameLayout throws
        // ClassCastException before the missing-view check runs.
        FrameLayout rootFrame = (FrameLayout) view;
        int viewId = R.id.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, R.id.icon);
        if (icon != null) {
            viewId = com.xworld.free.welfare.game.app.io.R.id.v_red_cnt;
            View redCountView = ViewBindings.findChildViewById(view, com.xworld.free.welfare.game.app.io.R.id.v_red_cnt);
            if (redCountView != null) {
                return new LayoutRecentlyAppBinding(rootFrame, rootFrame, icon, redCountView);
            }
        }
        // Names the first ID that was not found, either icon or v_red_cnt.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
