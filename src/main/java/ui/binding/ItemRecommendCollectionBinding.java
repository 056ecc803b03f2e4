/*
 * Gives typed access to the views of the item_recommend1_collection layout: a FrameLayout, an
 * image and two text views under a ConstraintLayout root. The three-argument inflate inflates that
 * layout, optionally adds it to parent, and passes the root to bind. bind finds the four children
 * by id in order and throws on the first one it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the view class {@link ConstraintLayout}.
 */
public final class ItemRecommendCollectionBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found by id fl_more; a view with that id of a class other than FrameLayout fails at the cast
     * in bind.
     */
    @NonNull
    public final FrameLayout flMore;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final TextView tvMore;

    @NonNull
    public final TextView tvTitle;

    // A constructor to create the object
    public ItemRecommendCollectionBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flMore,
            @NonNull ImageView ivLogo,
            @NonNull TextView tvMore,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.flMore = flMore;
        this.ivLogo = ivLogo;
        this.tvMore = tvMore;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendCollectionBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup jumps past the return to the throw below, with id left at the view that
        // was missing.
        missingId:
        {
            id = R.id.fl_more;
            FrameLayout flMore = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flMore == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.tv_more;
            TextView tvMore = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMore == null) {
                break missingId;
            }

            // The fully qualified R is the same class as the import, so this lookup works like the
            // other three.
            id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the root is a ConstraintLayout, even
            // when all four children were found.
            return new ItemRecommendCollectionBinding((ConstraintLayout) rootView, flMore, ivLogo,
                    tvMore, tvTitle);
        }
        // With tv_more and tv_title both absent, only tv_more is named, because its lookup runs
        // first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemRecommendCollectionBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Callers always pass parent and the flag. With a null parent and false, the view is
        // inflated without layout params from any parent.
        View root = inflater.inflate(R.layout.item_recommend1_collection, parent, false);
        // true with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
