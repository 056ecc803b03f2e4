/*
 * Wraps the views of the activity_face_prepare layout so callers reach them through typed fields
 * instead of repeated lookups. Either inflate method builds the view tree with LayoutInflater and
 * hands its root to bind. bind finds each of the eleven required children by ID and casts the root
 * to ConstraintLayout. The constructor only stores what bind found, so every field is final and
 * set once. A missing child stops bind with a NullPointerException naming that ID, so no binding
 * is ever built with a null field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

/**
 * An instance exists only after all eleven children and the root have been resolved; there is no
 * partially bound state to check for.
 */
public final class FacePrepareActivityBinding {

    /**
     * tip1Layout to tip3Layout are the RelativeLayouts under rl_tip1, rl_tip2 and rl_tip3,
     * numbered to match tip1Icon to tip3Icon from iv_tip1 to iv_tip3.
     */
    @NonNull
    public final RelativeLayout tip1Layout;

    @NonNull
    public final RelativeLayout tip2Layout;

    @NonNull
    public final RelativeLayout tip3Layout;

    @NonNull
    public final TextView privacyText;

    @NonNull
    public final TextView titleText;

    /**
     * root is the view passed to bind itself, not one of its children, so it is the top of the
     * whole inflated layout.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView tip1Icon;

    @NonNull
    public final ImageView tip2Icon;

    @NonNull
    public final ImageView tip3Icon;

    @NonNull
    public final TextView sureText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView icon;

    /**
     * Parameter order differs from field order: root, icon, the three tip icons, the three tip
     * layouts, then the four texts in ID order. bind's single call depends on this order, and
     * because several parameters share a type, a swap would still compile.
     */
    public FacePrepareActivityBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon, @NonNull ImageView tip1Icon, @NonNull ImageView tip2Icon, @NonNull ImageView tip3Icon, @NonNull RelativeLayout tip1Layout, @NonNull RelativeLayout tip2Layout, @NonNull RelativeLayout tip3Layout, @NonNull TextView privacyText, @NonNull TextView subtitleText, @NonNull TextView sureText, @NonNull TextView titleText) {
        this.root = root;
        this.icon = icon;
        this.tip1Icon = tip1Icon;
        this.tip2Icon = tip2Icon;
        this.tip3Icon = tip3Icon;
        this.tip1Layout = tip1Layout;
        this.tip2Layout = tip2Layout;
        this.tip3Layout = tip3Layout;
        this.privacyText = privacyText;
        this.subtitleText = subtitleText;
        this.sureText = sureText;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FacePrepareActivityBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes no parent, so the inflated root gets no layout params from a container and
        // nothing is attached.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static FacePrepareActivityBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // The parent goes to the inflater only so it can supply layout params. Attaching is always
        // left false here and done by addView below, so the view is added at most once.
        View root2 = layoutInflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.activity_face_prepare, root, false);
        // attachToRoot true with a null root fails at addView with a NullPointerException.
        if (attachToRoot) {
            root.addView(root2);
        }
        // bind runs after any attach, so a failed lookup leaves the view already added to root
        // while the exception propagates.
        return bind(root2);
    }

    @NonNull
    public static FacePrepareActivityBinding bind(@NonNull View view) {
        // Lookups run one at a time and id always holds the last ID tried, so a null result falls
        // through the nesting to the throw with that ID. Example: if iv_tip2 is absent, iv_icon
        // and iv_tip1 pass, id is iv_tip2, and the later eight IDs are never checked.
        int id = R.id.iv_icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (icon != null) {
            id = com.xworld.free.welfare.game.app.io.R.id.iv_tip1;
            ImageView tip1Icon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (tip1Icon != null) {
                id = com.xworld.free.welfare.game.app.io.R.id.iv_tip2;
                ImageView tip2Icon = (ImageView) ViewBindings.findChildViewById(view, id);
                if (tip2Icon != null) {
                    id = com.xworld.free.welfare.game.app.io.R.id.iv_tip3;
                    ImageView tip3Icon = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (tip3Icon != null) {
                        id = com.xworld.free.welfare.game.app.io.R.id.rl_tip1;
                        RelativeLayout tip1Layout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                        if (tip1Layout != null) {
                            id = com.xworld.free.welfare.game.app.io.R.id.rl_tip2;
                            RelativeLayout tip2Layout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                            if (tip2Layout != null) {
                                id = com.xworld.free.welfare.game.app.io.R.id.rl_tip3;
                                RelativeLayout tip3Layout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                if (tip3Layout != null) {
                                    id = com.xworld.free.welfare.game.app.io.R.id.tv_privacy;
                                    TextView privacyText = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (privacyText != null) {
                                        id = com.xworld.free.welfare.game.app.io.R.id.tv_subtitle;
                                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (subtitleText != null) {
                                            id = com.xworld.free.welfare.game.app.io.R.id.tv_sure;
                                            TextView sureText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (sureText != null) {
                                                id = R.id.tv_title;
                                                TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (titleText != null) {
                                                    // Casting view to ConstraintLayout throws
                                                    // ClassCastException if bind gets a root of another
                                                    // type, even when every child was found.
                                                    return new FacePrepareActivityBinding((ConstraintLayout) view, icon, tip1Icon, tip2Icon, tip3Icon, tip1Layout, tip2Layout, tip3Layout, privacyText, subtitleText, sureText, titleText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name, so the message shows which
        // required view was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
