/*
 * Gives typed access to the views of the dialog_biometric layout: two images and three text views
 * under a LinearLayout root. Callers get an instance from inflate, which inflates the layout and
 * calls bind, or from bind on an existing view. bind finds each child by id in a fixed order and
 * throws NullPointerException naming the first one it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the view class {@link LinearLayout}.
 */
public final class DialogBiometricBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivFinger;

    /**
     * Found by id tv_bt. The cast in bind accepts any TextView subclass, such as a Button, since
     * Button extends TextView.
     */
    @NonNull
    public final TextView tvBt;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    // A constructor to create the object
    public DialogBiometricBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivClose,
            @NonNull ImageView ivFinger,
            @NonNull TextView tvBt,
            @NonNull TextView tvSubTitle,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivFinger = ivFinger;
        this.tvBt = tvBt;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBiometricBinding bind(@NonNull View rootView) {
        int id;
        // The missingId label and the local String missingId below share a name legally, because
        // Java keeps labels and variables in separate namespaces.
        missingId:
        {
            id = R.id.iv_close;
            // The search covers the views under the root. A view with this id that is not an
            // ImageView throws ClassCastException rather than taking the missing-view path.
            ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = com.xworld.free.welfare.game.app.io.R.id.iv_finger;
            ImageView ivFinger = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivFinger == null) {
                break missingId;
            }

            id = com.xworld.free.welfare.game.app.io.R.id.tv_bt;
            TextView tvBt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBt == null) {
                break missingId;
            }

            id = com.xworld.free.welfare.game.app.io.R.id.tv_sub_title;
            TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSubTitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // All five children were found; the root is cast to LinearLayout and stored as
            // rootView, which getRoot returns unchanged.
            return new DialogBiometricBinding((LinearLayout) rootView, ivClose, ivFinger, tvBt,
                    tvSubTitle, tvTitle);
        }
        // id still holds the failed lookup, for example tv_sub_title, if that is the first absent
        // view, and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogBiometricBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBiometricBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached, so the returned root is the dialog layout's top
        // view, which bind then casts to LinearLayout.
        View root = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.dialog_biometric,
                parent, false);
        // A true flag with a null parent throws NullPointerException. Otherwise the view is
        // attached before bind, so it stays attached even if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
