/*
 * Gives typed access to the views of the layout_guide_new7 layout: a ConstraintLayout, two images,
 * a text view and one untyped view under a FrameLayout root. inflate inflates that layout and
 * passes its root to bind, which finds the five children by id. The first child bind cannot find
 * causes a NullPointerException naming its id; otherwise the root is cast to FrameLayout and
 * stored with the children.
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
 * A view binding for the view class {@link FrameLayout}.
 */
public final class LayoutGuideBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout clGuide;

    @NonNull
    public final ImageView ivGo;

    @NonNull
    public final ImageView ivIndicator;

    @NonNull
    public final TextView tvTip;

    /**
     * Kept as a plain View: bind takes whatever view carries id view without a cast, so any view
     * class is accepted.
     */
    @NonNull
    public final View guideView;

    // A constructor to create the object
    public LayoutGuideBinding(
            @NonNull FrameLayout rootView,
            @NonNull ConstraintLayout clGuide,
            @NonNull ImageView ivGo,
            @NonNull ImageView ivIndicator,
            @NonNull TextView tvTip,
            @NonNull View guideView) {
        this.rootView = rootView;
        this.clGuide = clGuide;
        this.ivGo = ivGo;
        this.ivIndicator = ivIndicator;
        this.tvTip = tvTip;
        this.guideView = guideView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGuideBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup that returns null breaks here, leaving id set to the view that was missing.
        missingId:
        {
            id = R.id.cl_guide;
            // Unlike the lookup for guideView, this cast requires a ConstraintLayout and throws
            // ClassCastException on any other class.
            ConstraintLayout clGuide = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clGuide == null) {
                break missingId;
            }

            id = R.id.iv_go;
            ImageView ivGo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivGo == null) {
                break missingId;
            }

            id = R.id.iv_indicator;
            ImageView ivIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivIndicator == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            id = com.xworld.free.welfare.game.app.io.R.id.view;
            // No cast is applied, so this lookup can fail only by returning null, not by a class
            // mismatch.
            View guideView = ViewBindings.findChildViewById(rootView, id);
            if (guideView == null) {
                break missingId;
            }

            // The root must be a FrameLayout for this cast to succeed.
            return new LayoutGuideBinding((FrameLayout) rootView, clGuide, ivGo, ivIndicator, tvTip,
                    guideView);
        }
        // Names only the first missing id; if iv_go and tv_tip were both absent, iv_go is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGuideBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached, so root is this layout's top view, and parent only supplies layout
        // params when it is non-null.
        View root = inflater.inflate(R.layout.layout_guide_new7, parent, false);
        // A true flag needs a non-null parent; the view is attached before bind, so it stays
        // attached if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
