/*
 * Binds the recommend stake layout: a ConstraintLayout root holding a RecyclerView and a more
 * icon. Only the three-argument inflate exists, so callers must always say whether to attach. bind
 * looks up the list first, then the icon, and throws an exception naming the first one that is
 * missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class ItemRecommendStakeBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView containerList;

    @NonNull
    public final ImageView moreIcon;

    public ItemRecommendStakeBinding(@NonNull ConstraintLayout rootLayout, @NonNull RecyclerView containerList, @NonNull ImageView moreIcon) {
        this.rootLayout = rootLayout;
        this.containerList = containerList;
        this.moreIcon = moreIcon;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * With z true, viewGroup must be non-null because addView is called on it; with z false, it
     * only supplies layout parameters and may be null.
     */
    @NonNull
    public static ItemRecommendStakeBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.item_recommend1_stake, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ItemRecommendStakeBinding bind(@NonNull View view) {
        // If container is absent, the icon is never searched, and the message names container.
        int viewId = R.id.container;
        RecyclerView containerList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.container);
        if (containerList != null) {
            viewId = com.xworld.free.welfare.game.app.io.R.id.iv_more;
            ImageView moreIcon = (ImageView) ViewBindings.findChildViewById(view, com.xworld.free.welfare.game.app.io.R.id.iv_more);
            if (moreIcon != null) {
                // The root cast happens last, after both children are found, so a wrong root type
                // raises ClassCastException only then.
                return new ItemRecommendStakeBinding((ConstraintLayout) view, containerList, moreIcon);
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
