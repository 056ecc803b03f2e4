/*
 * Binds the dialog_login_thrice layout, whose root must be a FrameLayout, to five typed children:
 * an ImageView from close and four TextViews. inflate builds the view and passes it to bind. bind
 * looks up the children in order and either builds the binding or throws a NullPointerException
 * naming the first missing ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class LoginThriceDialogBinding {

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final TextView subTitleText;

    @NonNull
    public final TextView sureText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView closeIcon;

    /**
     * Parameter order is root, closeIcon, then the texts in ID order. bind's constructor call must
     * match, since the four TextView parameters could be swapped without a compile error.
     */
    public LoginThriceDialogBinding(@NonNull FrameLayout root, @NonNull ImageView closeIcon, @NonNull TextView cancelText, @NonNull TextView subTitleText, @NonNull TextView sureText, @NonNull TextView titleText) {
        this.root = root;
        this.closeIcon = closeIcon;
        this.cancelText = cancelText;
        this.subTitleText = subTitleText;
        this.sureText = sureText;
        this.titleText = titleText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static LoginThriceDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes no parent, so the inflated root is neither attached nor given layout params from
        // a container.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static LoginThriceDialogBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot never goes to the inflater; the addView below does the attach. A true value
        // with a null root throws there.
        View root2 = layoutInflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.dialog_login_thrice, root, false);
        if (attachToRoot) {
            root.addView(root2);
        }
        return bind(root2);
    }

    /**
     * Each lookup fails if its ID is not present under view.
     */
    @NonNull
    public static LoginThriceDialogBinding bind(@NonNull View view) {
        // id trails the lookups. Example: if tv_sub_title is absent, close and tv_cancel pass, the
        // throw names tv_sub_title, and tv_sure and tv_title are never checked.
        int id = R.id.close;
        ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (closeIcon != null) {
            id = com.xworld.free.welfare.game.app.io.R.id.tv_cancel;
            TextView cancelText = (TextView) ViewBindings.findChildViewById(view, id);
            if (cancelText != null) {
                id = com.xworld.free.welfare.game.app.io.R.id.tv_sub_title;
                TextView subTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                if (subTitleText != null) {
                    id = com.xworld.free.welfare.game.app.io.R.id.tv_sure;
                    TextView sureText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (sureText != null) {
                        id = R.id.tv_title;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (titleText != null) {
                            // The FrameLayout cast throws ClassCastException when bind gets a root
                            // of another type.
                            return new LoginThriceDialogBinding((FrameLayout) view, closeIcon, cancelText, subTitleText, sureText, titleText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
