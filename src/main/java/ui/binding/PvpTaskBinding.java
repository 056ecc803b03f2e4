/*
 * Binds the layout_pvp_task layout, with a ConstraintLayout root, to an ImageView and two
 * TextViews found by ID. Both inflate methods end in bind. bind builds the binding only when all
 * three children exist and otherwise throws a NullPointerException naming the missing ID.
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

public final class PvpTaskBinding {

    @NonNull
    public final TextView pvpText;

    @NonNull
    public final TextView pvpTitleText;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView pvpIcon;

    public PvpTaskBinding(@NonNull ConstraintLayout root, @NonNull ImageView pvpIcon, @NonNull TextView pvpText, @NonNull TextView pvpTitleText) {
        this.root = root;
        this.pvpIcon = pvpIcon;
        this.pvpText = pvpText;
        this.pvpTitleText = pvpTitleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PvpTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static PvpTaskBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. attachToParent true with a null parent fails at
        // addView, before bind runs.
        View view = inflater.inflate(R.layout.layout_pvp_task, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PvpTaskBinding bind(@NonNull View view) {
        // Order is iv_pvp_icon, tv_pvp, tv_pvp_title, and id holds the last one tried. If both
        // tv_pvp and tv_pvp_title are missing, only tv_pvp is reported.
        int id = R.id.iv_pvp_icon;
        ImageView pvpIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (pvpIcon != null) {
            id = R.id.tv_pvp;
            TextView pvpText = (TextView) ViewBindings.findChildViewById(view, id);
            if (pvpText != null) {
                id = R.id.tv_pvp_title;
                TextView pvpTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                if (pvpTitleText != null) {
                    // view must itself be a ConstraintLayout, or this cast throws
                    // ClassCastException.
                    return new PvpTaskBinding((ConstraintLayout) view, pvpIcon, pvpText, pvpTitleText);
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
