/*
 * Binds the views of the layout_progress_dialog1 layout: a Lottie animation view and a message
 * text inside a ConstraintLayout root. inflate hands the inflated root to bind, which requires
 * both children and names the first missing one in a NullPointerException.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class ProgressDialogBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final LottieAnimationView loadingAnimation;
    /**
     * Same object as root, because bind assigns both from rootView.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView messageText;

    public ProgressDialogBinding(@NonNull ConstraintLayout root,
            @NonNull LottieAnimationView loadingAnimation,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView messageText) {
        this.root = root;
        this.loadingAnimation = loadingAnimation;
        this.contentLayout = contentLayout;
        this.messageText = messageText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // A true attachToParent requires a non-null parent, because addView is called on it.
        // Otherwise the parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.layout_progress_dialog1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressDialogBinding bind(@NonNull View rootView) {
        // id holds the view that was looked up last, for the error message
        int id;
        // If lav_loading is missing, the message names it and tv_text is never looked up.
        missingId: {
            id = R.id.lav_loading;
            LottieAnimationView loadingAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (loadingAnimation == null) {
                break missingId;
            }

            // Cast instead of looked up, since a child lookup never returns rootView itself. This
            // step sets no id, so it can never be the one reported as missing.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.tv_text;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            return new ProgressDialogBinding((ConstraintLayout) rootView, loadingAnimation,
                    contentLayout, messageText);
        }
        // Reached only after a break, with id holding the child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
