/*
 * Binds the normal dialog layout: a LinearLayout root with a close icon, cancel and confirm text
 * views, and title and subtitle text. Inflation produces the root, and bind finds the five
 * children in order. It fails fast on the first absent ID, and the root is cast only after every
 * child is found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class DialogNormalBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final TextView subTitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Argument order matters: four of the five children are TextViews, so swapping cancelButton
     * and confirmButton would compile and bind the wrong views.
     */
    public DialogNormalBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView closeIcon, @NonNull TextView cancelButton, @NonNull TextView confirmButton, @NonNull TextView subTitleText, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.closeIcon = closeIcon;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.subTitleText = subTitleText;
        this.titleText = titleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DialogNormalBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater never attaches the view itself; attachment happens through addView only when z
     * is true, which requires a non-null viewGroup.
     */
    @NonNull
    public static DialogNormalBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The fully qualified R and the imported R are the same class, so both spellings resolve
        // to the same IDs.
        View inflate = layoutInflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.dialog_normal, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogNormalBinding bind(@NonNull View view) {
        // viewId is set just before each lookup, so the exception names the first child that was
        // not found. If iv_close is missing, no other child is looked up.
        int viewId = R.id.iv_close;
        ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_close);
        if (closeIcon != null) {
            viewId = com.xworld.free.welfare.game.app.io.R.id.tv_cancel;
            TextView cancelButton = (TextView) ViewBindings.findChildViewById(view, com.xworld.free.welfare.game.app.io.R.id.tv_cancel);
            if (cancelButton != null) {
                viewId = com.xworld.free.welfare.game.app.io.R.id.tv_confirm;
                TextView confirmButton = (TextView) ViewBindings.findChildViewById(view, com.xworld.free.welfare.game.app.io.R.id.tv_confirm);
                if (confirmButton != null) {
                    viewId = com.xworld.free.welfare.game.app.io.R.id.tv_sub_title;
                    TextView subTitleText = (TextView) ViewBindings.findChildViewById(view, com.xworld.free.welfare.game.app.io.R.id.tv_sub_title);
                    if (subTitleText != null) {
                        viewId = R.id.tv_title;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title);
                        if (titleText != null) {
                            // A root that is not a LinearLayout throws ClassCastException here,
                            // after all children have been found.
                            return new DialogNormalBinding((LinearLayout) view, closeIcon, cancelButton, confirmButton, subTitleText, titleText);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
