/*
 * Binds the views of the fragment_post_dialog layout: a ConstraintLayout root with a frame for a
 * fragment, a logo image and a name row holding a text. inflate passes the inflated layout to
 * bind, which requires four children and throws a NullPointerException naming the first one it
 * does not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class PostDialogBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final LinearLayout nameLayout;
    @NonNull
    public final TextView nameText;

    public PostDialogBinding(@NonNull ConstraintLayout root,
            @NonNull FrameLayout fragmentContainer, @NonNull ImageView logoImage,
            @NonNull LinearLayout nameLayout, @NonNull TextView nameText) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
        this.logoImage = logoImage;
        this.nameLayout = nameLayout;
        this.nameText = nameText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PostDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root gets no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PostDialogBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attaching is done here by addView rather than by the inflater, and only on request. A
        // true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_post_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are found only below rootView, and each one is cast to its field's type. rootView
     * must itself be a ConstraintLayout for the final cast.
     */
    @NonNull
    public static PostDialogBinding bind(@NonNull View rootView) {
        // id holds the view that was looked up last, for the error message
        int id;
        // The lookup order decides which id is reported when several are missing;
        // fragment_container is checked first.
        missingId: {
            id = R.id.fragment_container;
            FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.ll_name;
            LinearLayout nameLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded.
            return new PostDialogBinding((ConstraintLayout) rootView, fragmentContainer, logoImage,
                    nameLayout, nameText);
        }
        // Converts the id of the failed lookup into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
