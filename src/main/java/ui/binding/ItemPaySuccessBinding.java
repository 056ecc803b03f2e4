/*
 * Gives typed access to a ConstraintLayout root holding one ImageView and four TextViews. inflate
 * always inflates detached, optionally adds the view to the parent, then hands it to bind, which
 * resolves each child by id in a fixed order and builds the holder only when all five are found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class ItemPaySuccessBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView ivPayLogo;
    @NonNull
    public final TextView tvPayName;
    @NonNull
    public final TextView tvPayValue;
    @NonNull
    public final TextView tvRebate;
    @NonNull
    public final TextView tvTitle;

    public ItemPaySuccessBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivPayLogo, @NonNull TextView tvPayName,
            @NonNull TextView tvPayValue, @NonNull TextView tvRebate, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivPayLogo = ivPayLogo;
        this.tvPayName = tvPayName;
        this.tvPayValue = tvPayValue;
        this.tvRebate = tvRebate;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ItemPaySuccessBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Because false is passed here and addView is called below, parent must be non-null
        // whenever attachToParent is true; with a non-null parent and attachToParent false, the
        // parent only supplies layout parameters for the root.
        View root = inflater.inflate(R.layout.item_pay_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPaySuccessBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Lookups run in declaration order and stop at the first miss, so if both the logo and the
        // title are absent, the exception names only the logo's id.
        missingId: {
            id = R.id.iv_pay_logo;
            ImageView ivPayLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivPayLogo == null) {
                break missingId;
            }

            id = R.id.tv_pay_name;
            TextView tvPayName = ViewBindings.findChildViewById(rootView, id);
            if (tvPayName == null) {
                break missingId;
            }

            id = R.id.tv_pay_value;
            TextView tvPayValue = ViewBindings.findChildViewById(rootView, id);
            if (tvPayValue == null) {
                break missingId;
            }

            id = R.id.tv_rebate;
            TextView tvRebate = ViewBindings.findChildViewById(rootView, id);
            if (tvRebate == null) {
                break missingId;
            }

            // The fully qualified R here is the same class as the imported one.
            id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed; the cast requires the root to be a
            // ConstraintLayout, otherwise ClassCastException is thrown.
            return new ItemPaySuccessBinding((ConstraintLayout) rootView, ivPayLogo, tvPayName,
                    tvPayValue, tvRebate, tvTitle);
        }
        // getResourceName turns the recorded int id into its package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
