/*
 * Holds typed references to the views of the activity_dapp_browser layout so callers need not look
 * them up one by one. Either inflate overload inflates that layout and passes the result to bind.
 * bind looks up each required child by id in a fixed order, casts it to its expected type and
 * passes all of them to the constructor. The first child that is not found stops the lookups, and
 * its resource name goes into a NullPointerException. Once built, the binding exposes only final
 * references and keeps no other state.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come from bind, or from inflate, which ends in bind. The public constructor stores
 * whatever it is given without checking it.
 */
public final class DappBrowserBinding {
    @NonNull
    public final CoordinatorLayout root;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final AppCompatImageButton backButton;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ProgressBar circleProgress;
    /**
     * Holds the same object as root, since bind fills both fields from the one root view.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final AppCompatImageButton forwardButton;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final LinearLayout networkLayout;
    @NonNull
    public final ImageView networkLogo;
    @NonNull
    public final TextView networkName;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final AppCompatImageButton refreshButton;
    @NonNull
    public final TextView riskText;
    @NonNull
    public final Toolbar toolbar;

    public DappBrowserBinding(@NonNull CoordinatorLayout root, @NonNull AppBarLayout appBar,
            @NonNull AppCompatImageButton backButton, @NonNull LinearLayout bottomLayout,
            @NonNull ProgressBar circleProgress, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull AppCompatImageButton forwardButton, @NonNull FrameLayout fragmentContainer,
            @NonNull LinearLayout networkLayout, @NonNull ImageView networkLogo,
            @NonNull TextView networkName, @NonNull ProgressBar progress,
            @NonNull AppCompatImageButton refreshButton, @NonNull TextView riskText,
            @NonNull Toolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.backButton = backButton;
        this.bottomLayout = bottomLayout;
        this.circleProgress = circleProgress;
        this.coordinatorLayout = coordinatorLayout;
        this.forwardButton = forwardButton;
        this.fragmentContainer = fragmentContainer;
        this.networkLayout = networkLayout;
        this.networkLogo = networkLogo;
        this.networkName = networkName;
        this.progress = progress;
        this.refreshButton = refreshButton;
        this.riskText = riskText;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static DappBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DappBrowserBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view afterwards lets the inflater use parent to build the
        // root's layout parameters, while attaching happens only when asked. When attachToParent
        // is true, parent must not be null, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_dapp_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a CoordinatorLayout, or the root casts throw ClassCastException. A child
     * that is found under an expected id but has a different type also throws ClassCastException.
     */
    @NonNull
    public static DappBrowserBinding bind(@NonNull View rootView) {
        // id holds the view that was looked up last, for the error message
        int id;
        // Any lookup that returns null breaks out of this labeled block, which skips the
        // constructor and falls through to the error path. A full pass returns from inside the
        // block.
        missingId: {
            id = R.id.appbar;
            // findChildViewById searches only below rootView and returns null when the id is
            // absent, so the root itself can never match a lookup.
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.back;
            AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // Written with the full package name, this refers to the same R class as the import.
            id = com.xworld.free.welfare.game.app.io.R.id.bottom;
            LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.circle_progress;
            ProgressBar circleProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (circleProgress == null) {
                break missingId;
            }

            // Taken by a cast rather than a lookup, because the root is not among its own
            // children. This step sets no id, so it can never be the one reported as missing.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.forward;
            AppCompatImageButton forwardButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.network;
            LinearLayout networkLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (networkLayout == null) {
                break missingId;
            }

            id = R.id.network_logo;
            ImageView networkLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (networkLogo == null) {
                break missingId;
            }

            id = R.id.network_name;
            TextView networkName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (networkName == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.refresh;
            AppCompatImageButton refreshButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.risk;
            TextView riskText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (riskText == null) {
                break missingId;
            }

            id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Example: when every view is present, the same rootView is passed twice, once as root
            // and once as coordinatorLayout.
            return new DappBrowserBinding((CoordinatorLayout) rootView, appBar, backButton,
                    bottomLayout, circleProgress, coordinatorLayout, forwardButton,
                    fragmentContainer, networkLayout, networkLogo, networkName, progress,
                    refreshButton, riskText, toolbar);
        }
        // Reached only after a break, and id still holds the lookup that failed. For example, if
        // R.id.back is missing, the message names that entry and none of the later lookups run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
