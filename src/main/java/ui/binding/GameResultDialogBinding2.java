/*
 * Binds the dialog_game_result_two layout: the root must be a LinearLayout, and twenty-seven
 * children are found by ID and kept in final fields. Most children fall into parallel my and rival
 * groups of icons and texts, plus a few views with neither prefix. inflate builds the tree and
 * always ends in bind. bind checks each child in a fixed order and either passes them all to the
 * constructor or throws a NullPointerException naming the first ID it could not find. Nothing is
 * looked up again later, so callers read the fields directly after construction.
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

/**
 * Every rival field has a my field with the same suffix and type. Only the my side has
 * ConstraintLayouts, cl_my_lose and cl_my_win, and only the win side of each group has value
 * views.
 */
public final class GameResultDialogBinding2 {

    /**
     * root is the view handed to bind, cast to LinearLayout; it is not one of the twenty-seven
     * looked-up children.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ConstraintLayout myLoseLayout;

    @NonNull
    public final ConstraintLayout myWinLayout;

    /**
     * valueContainer and valueContainer1 come from fl_value and fl_value1. The trailing 1 pattern
     * repeats for resultBackground1 (iv_result_bg1) and overlayView1 (view1), each a second view
     * of the same type whose ID has a 1 appended.
     */
    @NonNull
    public final FrameLayout valueContainer;

    @NonNull
    public final FrameLayout valueContainer1;

    @NonNull
    public final ImageView myLoseIcon;

    @NonNull
    public final ImageView myWinIcon;

    /**
     * myWinValueIcon and rivalWinValueIcon come from iv_my_win_value and iv_rival_win_value. The
     * TextViews from tv_my_win_value and tv_rival_win_value share those names, so the ImageView
     * and TextView are told apart by the iv_ and tv_ IDs.
     */
    @NonNull
    public final ImageView myWinValueIcon;

    @NonNull
    public final ImageView resultBackground;

    @NonNull
    public final ImageView resultBackground1;

    @NonNull
    public final ImageView rivalLoseIcon;

    @NonNull
    public final ImageView rivalWinIcon;

    @NonNull
    public final ImageView rivalWinValueIcon;

    /**
     * cancelText, sureText and titleText come from tv_cancel, tv_sure and tv_title and carry no my
     * or rival prefix.
     */
    @NonNull
    public final TextView cancelText;

    @NonNull
    public final TextView myLoseText;

    @NonNull
    public final TextView myLoseNameText;

    @NonNull
    public final TextView myWinText;

    @NonNull
    public final TextView myWinNameText;

    @NonNull
    public final TextView myWinValueText;

    @NonNull
    public final TextView rivalLoseText;

    @NonNull
    public final TextView rivalLoseNameText;

    @NonNull
    public final TextView rivalWinText;

    @NonNull
    public final TextView rivalWinNameText;

    @NonNull
    public final TextView rivalWinValueText;

    @NonNull
    public final TextView sureText;

    @NonNull
    public final TextView titleText;

    /**
     * overlayView and overlayView1 are typed only as View, from IDs view and view1. bind does not
     * cast them, so any widget type under those IDs is accepted.
     */
    @NonNull
    public final View overlayView;

    @NonNull
    public final View overlayView1;

    /**
     * Takes root first, then the children grouped by type (ConstraintLayout, FrameLayout,
     * ImageView, TextView, View) and in ID order within each group. bind's one call must follow
     * this order exactly. Up to thirteen parameters share the TextView type, so a swap would
     * compile and store views under the wrong fields.
     */
    public GameResultDialogBinding2(@NonNull LinearLayout root, @NonNull ConstraintLayout myLoseLayout, @NonNull ConstraintLayout myWinLayout, @NonNull FrameLayout valueContainer, @NonNull FrameLayout valueContainer1, @NonNull ImageView myLoseIcon, @NonNull ImageView myWinIcon, @NonNull ImageView myWinValueIcon, @NonNull ImageView resultBackground, @NonNull ImageView resultBackground1, @NonNull ImageView rivalLoseIcon, @NonNull ImageView rivalWinIcon, @NonNull ImageView rivalWinValueIcon, @NonNull TextView cancelText, @NonNull TextView myLoseText, @NonNull TextView myLoseNameText, @NonNull TextView myWinText, @NonNull TextView myWinNameText, @NonNull TextView myWinValueText, @NonNull TextView rivalLoseText, @NonNull TextView rivalLoseNameText, @NonNull TextView rivalWinText, @NonNull TextView rivalWinNameText, @NonNull TextView rivalWinValueText, @NonNull TextView sureText, @NonNull TextView titleText, @NonNull View overlayView, @NonNull View overlayView1) {
        this.root = root;
        this.myLoseLayout = myLoseLayout;
        this.myWinLayout = myWinLayout;
        this.valueContainer = valueContainer;
        this.valueContainer1 = valueContainer1;
        this.myLoseIcon = myLoseIcon;
        this.myWinIcon = myWinIcon;
        this.myWinValueIcon = myWinValueIcon;
        this.resultBackground = resultBackground;
        this.resultBackground1 = resultBackground1;
        this.rivalLoseIcon = rivalLoseIcon;
        this.rivalWinIcon = rivalWinIcon;
        this.rivalWinValueIcon = rivalWinValueIcon;
        this.cancelText = cancelText;
        this.myLoseText = myLoseText;
        this.myLoseNameText = myLoseNameText;
        this.myWinText = myWinText;
        this.myWinNameText = myWinNameText;
        this.myWinValueText = myWinValueText;
        this.rivalLoseText = rivalLoseText;
        this.rivalLoseNameText = rivalLoseNameText;
        this.rivalWinText = rivalWinText;
        this.rivalWinNameText = rivalWinNameText;
        this.rivalWinValueText = rivalWinValueText;
        this.sureText = sureText;
        this.titleText = titleText;
        this.overlayView = overlayView;
        this.overlayView1 = overlayView1;
    }

    @NonNull
    public LinearLayout getRoot() {
        // Returns root, the LinearLayout at the top of the bound tree, which is the view to attach
        // or show when the layout is used.
        return root;
    }

    @NonNull
    public static GameResultDialogBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach; the result still goes through bind, so a missing
        // child fails here as well.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static GameResultDialogBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot is never passed to the inflater. root is used only for layout params, and
        // the add happens below.
        View root2 = inflater.inflate(R.layout.dialog_game_result_two, root, false);
        // A true attachToRoot needs a non-null root, or addView throws a NullPointerException
        // before bind runs.
        if (attachToRoot) {
            root.addView(root2);
        }
        // bind runs after attaching, so if a view is missing, the layout stays attached to root
        // while the exception propagates.
        return bind(root2);
    }

    @NonNull
    public static GameResultDialogBinding2 bind(@NonNull View rootView) {
        // Each step sets id before searching, so at the throw id names the first missing child,
        // and lookups stop there. Example: with iv_result_bg1 absent, the first eight lookups
        // succeed, id is iv_result_bg1, and the eighteen after it are never tried.
        int id = R.id.cl_my_lose;
        ConstraintLayout myLoseLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (myLoseLayout != null) {
            id = R.id.cl_my_win;
            ConstraintLayout myWinLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (myWinLayout != null) {
                id = R.id.fl_value;
                FrameLayout valueContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (valueContainer != null) {
                    id = R.id.fl_value1;
                    FrameLayout valueContainer1 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (valueContainer1 != null) {
                        // ImageView lookups start here. Each cast assumes the ID belongs to an
                        // ImageView; a different widget under that ID throws ClassCastException
                        // rather than the missing-view error.
                        id = R.id.iv_my_lose_icon;
                        ImageView myLoseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (myLoseIcon != null) {
                            id = R.id.iv_my_win_icon;
                            ImageView myWinIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (myWinIcon != null) {
                                id = R.id.iv_my_win_value;
                                ImageView myWinValueIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (myWinValueIcon != null) {
                                    id = R.id.iv_result_bg;
                                    ImageView resultBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (resultBackground != null) {
                                        id = R.id.iv_result_bg1;
                                        ImageView resultBackground1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (resultBackground1 != null) {
                                            id = R.id.iv_rival_lose_icon;
                                            ImageView rivalLoseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (rivalLoseIcon != null) {
                                                id = R.id.iv_rival_win_icon;
                                                ImageView rivalWinIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (rivalWinIcon != null) {
                                                    id = R.id.iv_rival_win_value;
                                                    ImageView rivalWinValueIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (rivalWinValueIcon != null) {
                                                        // TextView lookups follow, in the same ID order as
                                                        // the constructor's TextView parameters, beginning
                                                        // with tv_cancel.
                                                        id = R.id.tv_cancel;
                                                        TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (cancelText != null) {
                                                            id = R.id.tv_my_lose;
                                                            TextView myLoseText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (myLoseText != null) {
                                                                id = R.id.tv_my_lose_name;
                                                                TextView myLoseNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (myLoseNameText != null) {
                                                                    id = R.id.tv_my_win;
                                                                    TextView myWinText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (myWinText != null) {
                                                                        id = R.id.tv_my_win_name;
                                                                        TextView myWinNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (myWinNameText != null) {
                                                                            id = R.id.tv_my_win_value;
                                                                            TextView myWinValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (myWinValueText != null) {
                                                                                id = R.id.tv_rival_lose;
                                                                                TextView rivalLoseText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (rivalLoseText != null) {
                                                                                    id = R.id.tv_rival_lose_name;
                                                                                    TextView rivalLoseNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (rivalLoseNameText != null) {
                                                                                        id = R.id.tv_rival_win;
                                                                                        TextView rivalWinText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (rivalWinText != null) {
                                                                                            id = R.id.tv_rival_win_name;
                                                                                            TextView rivalWinNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (rivalWinNameText != null) {
                                                                                                id = R.id.tv_rival_win_value;
                                                                                                TextView rivalWinValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (rivalWinValueText != null) {
                                                                                                    id = R.id.tv_sure;
                                                                                                    TextView sureText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (sureText != null) {
                                                                                                        id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
                                                                                                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (titleText != null) {
                                                                                                            // The untyped views come last, so a missing view or
                                                                                                            // view1 is reported only after all twenty-five typed
                                                                                                            // children were found.
                                                                                                            id = com.xworld.free.welfare.game.app.io.R.id.view;
                                                                                                            View overlayView = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (overlayView != null) {
                                                                                                                id = R.id.view1;
                                                                                                                View overlayView1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (overlayView1 != null) {
                                                                                                                    // Casting rootView to LinearLayout is the final
                                                                                                                    // check; a root of another type throws
                                                                                                                    // ClassCastException even when every child exists.
                                                                                                                    return new GameResultDialogBinding2((LinearLayout) rootView, myLoseLayout, myWinLayout, valueContainer, valueContainer1, myLoseIcon, myWinIcon, myWinValueIcon, resultBackground, resultBackground1, rivalLoseIcon, rivalWinIcon, rivalWinValueIcon, cancelText, myLoseText, myLoseNameText, myWinText, myWinNameText, myWinValueText, rivalLoseText, rivalLoseNameText, rivalWinText, rivalWinNameText, rivalWinValueText, sureText, titleText, overlayView, overlayView1);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the full resource name
        // of id for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
