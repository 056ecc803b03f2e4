/*
 * Binds the item_recommend1_snapshot layout, whose root must be a ConstraintLayout, to two
 * ImageViews, a RecyclerView and a TextView. Only the three-argument inflate is offered, so
 * callers always name a parent and say whether to attach. bind then finds each child by ID or
 * throws a NullPointerException naming the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class RecommendSnapshotItemBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView allIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView moreIcon;

    /**
     * Parameters follow ID order (all, container, iv_more, tv_title), not field order. allIcon and
     * moreIcon share a type, so swapping them in bind's call would compile.
     */
    public RecommendSnapshotItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView allIcon, @NonNull RecyclerView recyclerView, @NonNull ImageView moreIcon, @NonNull TextView titleText) {
        this.root = root;
        this.allIcon = allIcon;
        this.recyclerView = recyclerView;
        this.moreIcon = moreIcon;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecommendSnapshotItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params. Attaching happens once below, and attachToParent
        // true with a null parent throws at addView.
        View view = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.item_recommend1_snapshot, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RecommendSnapshotItemBinding bind(@NonNull View rootView) {
        // Example: if container is absent, all has passed, id is container, and iv_more and
        // tv_title are never checked.
        int id = R.id.all;
        ImageView allIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (allIcon != null) {
            id = R.id.container;
            // The cast assumes the container ID holds a RecyclerView; any other widget there
            // throws ClassCastException.
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = com.xworld.free.welfare.game.app.io.R.id.iv_more;
                ImageView moreIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (moreIcon != null) {
                    id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        // rootView must be a ConstraintLayout, or this final cast throws
                        // ClassCastException after all four children were found.
                        return new RecommendSnapshotItemBinding((ConstraintLayout) rootView, allIcon, recyclerView, moreIcon, titleText);
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
