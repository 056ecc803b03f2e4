/*
 * Binds one entry of the recommend stake list: a ConstraintLayout root with index, logo, score,
 * title and build views. inflate creates the root, and bind resolves the five children in that
 * order. Binding stops at the first missing ID and reports it by resource name.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class ItemRecommendStakeItemBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView indexText;

    @NonNull
    public final ImageView logoIcon;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView buildText;

    /**
     * Stores the arguments as given. indexText, scoreText, titleText and buildText are all
     * TextViews, so their argument order must match, or values land in the wrong fields without a
     * compile error.
     */
    public ItemRecommendStakeItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView indexText, @NonNull ImageView logoIcon, @NonNull TextView scoreText, @NonNull TextView titleText, @NonNull TextView buildText) {
        this.rootLayout = rootLayout;
        this.indexText = indexText;
        this.logoIcon = logoIcon;
        this.scoreText = scoreText;
        this.titleText = titleText;
        this.buildText = buildText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * No single-argument overload exists. viewGroup may be null only when z is false, since
     * addView is called on it otherwise.
     */
    @NonNull
    public static ItemRecommendStakeItemBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_recommend1_stake_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ItemRecommendStakeItemBinding bind(@NonNull View view) {
        // viewId follows the lookup in progress; for example, if index and logo exist but score
        // does not, the thrown message names score.
        int viewId = R.id.index;
        TextView indexText = (TextView) ViewBindings.findChildViewById(view, R.id.index);
        if (indexText != null) {
            viewId = R.id.logo;
            ImageView logoIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.logo);
            if (logoIcon != null) {
                viewId = R.id.score;
                TextView scoreText = (TextView) ViewBindings.findChildViewById(view, R.id.score);
                if (scoreText != null) {
                    // The qualified R here is the same class as the imported one.
                    viewId = com.xworld.free.welfare.game.app.io.R.id.title;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(view, com.xworld.free.welfare.game.app.io.R.id.title);
                    if (titleText != null) {
                        viewId = R.id.tv_build;
                        TextView buildText = (TextView) ViewBindings.findChildViewById(view, R.id.tv_build);
                        if (buildText != null) {
                            // The root is cast to ConstraintLayout only after all five children
                            // have been found.
                            return new ItemRecommendStakeItemBinding((ConstraintLayout) view, indexText, logoIcon, scoreText, titleText, buildText);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
