/*
 * Binds the views of the dialog_game_result_mul layout: a ConstraintLayout holding a RecyclerView,
 * a row with two text buttons, a title and a plain View. inflate produces the layout and passes it
 * to bind. bind looks each child up by id and stops at the first one missing, reporting it in a
 * NullPointerException; otherwise it builds the binding.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class GameResultDialogBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final RecyclerView resultList;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView sureText;
    @NonNull
    public final TextView titleText;
    /**
     * Kept as a plain View, so bind needs no cast for it and accepts any view class under that id.
     */
    @NonNull
    public final View divider;

    public GameResultDialogBinding(@NonNull ConstraintLayout root,
            @NonNull LinearLayout buttonLayout, @NonNull RecyclerView resultList,
            @NonNull TextView cancelText, @NonNull TextView sureText, @NonNull TextView titleText,
            @NonNull View divider) {
        this.root = root;
        this.buttonLayout = buttonLayout;
        this.resultList = resultList;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.titleText = titleText;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static GameResultDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameResultDialogBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root the parent's layout
        // parameters. A true attachToParent requires a non-null parent, because addView is called
        // on it.
        View root = inflater.inflate(R.layout.dialog_game_result_mul, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout for the final cast to succeed. A found child of the
     * wrong type throws ClassCastException at its cast.
     */
    @NonNull
    public static GameResultDialogBinding bind(@NonNull View rootView) {
        // id holds the view that was looked up last, for the error message
        int id;
        // Any null lookup breaks out to the error path below. Only a pass with all six children
        // present returns from inside.
        missingId: {
            id = R.id.ll_but;
            LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.rv_result;
            RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (resultList == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            id = R.id.tv_sure;
            TextView sureText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sureText == null) {
                break missingId;
            }

            id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The last check, using the fully qualified R, which is the same class as the import.
            // Getting past it means all six children exist.
            id = com.xworld.free.welfare.game.app.io.R.id.view;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            return new GameResultDialogBinding((ConstraintLayout) rootView, buttonLayout,
                    resultList, cancelText, sureText, titleText, divider);
        }
        // id still holds the id whose lookup failed. For example, a missing tv_sure is reported by
        // name, and tv_title and view are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
