/*
 * Binds the views of the item_recommend1_high_build layout, whose root is an RcmdImpView wrapping
 * a ConstraintLayout with images, texts and a frame for "more". Unlike the other bindings here, it
 * has only the three-argument inflate, so callers always pass a parent and an attach flag. bind
 * looks up six required children by id in order. It throws a NullPointerException naming the first
 * one it cannot find.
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

import pro.xworld.app.widget.RcmdImpView;
import androidx.viewbinding.ViewBindings;

public final class RecommendHighBuildBinding {
    @NonNull
    public final RcmdImpView root;
    @NonNull
    public final ConstraintLayout highBuildLayout;
    @NonNull
    public final FrameLayout moreLayout;
    @NonNull
    public final ImageView hotImage;
    /**
     * Same object as root, because bind fills both from rootView.
     */
    @NonNull
    public final RcmdImpView recommendView;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView buildText;
    @NonNull
    public final TextView moreText;
    @NonNull
    public final TextView titleText;

    public RecommendHighBuildBinding(@NonNull RcmdImpView root,
            @NonNull ConstraintLayout highBuildLayout, @NonNull FrameLayout moreLayout,
            @NonNull ImageView hotImage, @NonNull RcmdImpView recommendView,
            @NonNull ImageView logoImage, @NonNull TextView buildText, @NonNull TextView moreText,
            @NonNull TextView titleText) {
        this.root = root;
        this.highBuildLayout = highBuildLayout;
        this.moreLayout = moreLayout;
        this.hotImage = hotImage;
        this.recommendView = recommendView;
        this.logoImage = logoImage;
        this.buildText = buildText;
        this.moreText = moreText;
        this.titleText = titleText;
    }

    @NonNull
    public RcmdImpView getRoot() {
        return root;
    }

    /**
     * parent may be null only when attachToParent is false, since addView is called on it
     * otherwise.
     */
    @NonNull
    public static RecommendHighBuildBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // When given, the parent supplies layout parameters for the root without attaching it.
        View root = inflater.inflate(R.layout.item_recommend1_high_build, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be an RcmdImpView, or the root casts throw ClassCastException. A child of an
     * unexpected type under a looked-up id also throws ClassCastException.
     */
    @NonNull
    public static RecommendHighBuildBinding bind(@NonNull View rootView) {
        // id holds the view that was looked up last, for the error message
        int id;
        missingId: {
            id = R.id.cl_high_build;
            ConstraintLayout highBuildLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (highBuildLayout == null) {
                break missingId;
            }

            id = R.id.fl_more;
            FrameLayout moreLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (moreLayout == null) {
                break missingId;
            }

            id = R.id.hot;
            ImageView hotImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (hotImage == null) {
                break missingId;
            }

            // Cast rather than looked up, because lookups search only below rootView. This step
            // sets no id, so it can never be reported as missing.
            RcmdImpView recommendView = (RcmdImpView) rootView;

            id = R.id.iv_logo;
            ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.tv_build;
            TextView buildText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (buildText == null) {
                break missingId;
            }

            id = R.id.tv_more;
            TextView moreText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (moreText == null) {
                break missingId;
            }

            // The fully qualified R is the same class as the imported one. This is the last
            // required lookup.
            id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Example: with all six children found, rootView is passed as both root and
            // recommendView.
            return new RecommendHighBuildBinding((RcmdImpView) rootView, highBuildLayout, moreLayout,
                    hotImage, recommendView, logoImage, buildText, moreText, titleText);
        }
        // id holds the failed lookup's id, so a missing hot image is reported by that name, and
        // the lookups after it never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
