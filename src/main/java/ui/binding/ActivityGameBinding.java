/*
 * Holds typed references to the views of the game activity layout, built either by inflating that
 * layout or by wrapping a root that is already inflated. Both inflate overloads pass the new root
 * to bind. bind looks up each required child by ID in a fixed order and stops at the first one
 * that is absent, throwing an exception that carries that ID's resource name. Once constructed,
 * every field is final and non-null, so callers can use the views directly without further
 * lookups.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class ActivityGameBinding {
    /**
     * Same instance as containerLayout, because bind passes the layout root for both, so either
     * field reaches the root ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final FrameLayout gameContainer;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final ConstraintLayout topContainer;

    @NonNull
    public final ImageView topMoreIcon;

    @NonNull
    public final ImageView topTokenIcon;

    @NonNull
    public final TextView topBalanceText;

    @NonNull
    public final TextView topNameText;

    /**
     * Bound as a plain View, so any view class carrying the v_click ID is accepted.
     */
    @NonNull
    public final View clickArea;

    /**
     * Stores the given views without checking them; bind is the path that guarantees none of them
     * is null.
     */
    public ActivityGameBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout containerLayout, @NonNull FrameLayout gameContainer, @NonNull ImageView backgroundImage, @NonNull ConstraintLayout topContainer, @NonNull ImageView topMoreIcon, @NonNull ImageView topTokenIcon, @NonNull TextView topBalanceText, @NonNull TextView topNameText, @NonNull View clickArea) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
        this.gameContainer = gameContainer;
        this.backgroundImage = backgroundImage;
        this.topContainer = topContainer;
        this.topMoreIcon = topMoreIcon;
        this.topTokenIcon = topTokenIcon;
        this.topBalanceText = topBalanceText;
        this.topNameText = topNameText;
        this.clickArea = clickArea;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent and does not attach, so the caller must add getRoot() to a hierarchy
     * itself.
     */
    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and addView is called here only when z is true,
     * so viewGroup must be non-null whenever z is true. With z false, viewGroup only supplies
     * layout parameters for the root.
     */
    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_game, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityGameBinding bind(@NonNull View view) {
        // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException rather than the missing-view message.
        ConstraintLayout containerLayout = (ConstraintLayout) view;
        // viewId is updated before each lookup so that it still names the failing ID when a lookup
        // returns null; for example, if iv_bg is absent, the error reports iv_bg's resource name
        // and nothing after it is searched.
        int viewId = R.id.game_container;
        // findChildViewById looks for the ID among the root's children and their descendants.
        FrameLayout gameContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.game_container);
        if (gameContainer != null) {
            viewId = R.id.iv_bg;
            ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_bg);
            if (backgroundImage != null) {
                viewId = R.id.room_top_view;
                ConstraintLayout topContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.room_top_view);
                if (topContainer != null) {
                    viewId = R.id.top_iv_more;
                    ImageView topMoreIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.top_iv_more);
                    if (topMoreIcon != null) {
                        viewId = R.id.top_iv_token;
                        ImageView topTokenIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.top_iv_token);
                        if (topTokenIcon != null) {
                            viewId = R.id.top_tv_balance;
                            TextView topBalanceText = (TextView) ViewBindings.findChildViewById(view, R.id.top_tv_balance);
                            if (topBalanceText != null) {
                                viewId = R.id.top_tv_name;
                                TextView topNameText = (TextView) ViewBindings.findChildViewById(view, R.id.top_tv_name);
                                if (topNameText != null) {
                                    viewId = R.id.v_click;
                                    View clickArea = ViewBindings.findChildViewById(view, R.id.v_click);
                                    if (clickArea != null) {
                                        // containerLayout is passed twice, filling both rootLayout
                                        // and containerLayout with the same root.
                                        return new ActivityGameBinding(containerLayout, containerLayout, gameContainer, backgroundImage, topContainer, topMoreIcon, topTokenIcon, topBalanceText, topNameText, clickArea);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric ID into
        // its readable name for the message.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
