/*
 * Gives typed access to a ConstraintLayout root and its one FrameLayout child. Both inflate paths
 * end in bind, which finds the child by id and throws, naming the missing resource, when it is
 * absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class ActivityXworldPayBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flPay;

    public ActivityXworldPayBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flPay) {
        this.rootView = rootView;
        this.flPay = flPay;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityXworldPayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityXworldPayBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view afterwards, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_xworld_pay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityXworldPayBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this labeled block skips the constructor and reaches the error path with
        // id still set to the view that was not found.
        missingId: {
            id = R.id.fl_pay;
            FrameLayout flPay = ViewBindings.findChildViewById(rootView, id);
            if (flPay == null) {
                break missingId;
            }

            // The cast requires the bound root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new ActivityXworldPayBinding((ConstraintLayout) rootView, flPay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
