/*
 * Binds the fragment_rank layout to three things: its LinearLayout root, a TabLayout from tl_tab,
 * and a nested binding. ItemRecommendRankBinding.bind builds that nested binding from the view
 * under in_rank. bind resolves in_rank first, then tl_tab. If either lookup returns null, it
 * throws a NullPointerException naming the ID it last tried.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class RankFragmentBinding {

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ItemRecommendRankBinding inRank;

    /**
     * rankContainer is given the same LinearLayout as root in bind, so both fields refer to one
     * object.
     */
    @NonNull
    public final LinearLayout rankContainer;

    public RankFragmentBinding(@NonNull LinearLayout root, @NonNull ItemRecommendRankBinding inRank, @NonNull LinearLayout rankContainer, @NonNull TabLayout tabLayout) {
        this.root = root;
        this.inRank = inRank;
        this.rankContainer = rankContainer;
        this.tabLayout = tabLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RankFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static RankFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View root2 = inflater.inflate(R.layout.fragment_rank, root, false);
        if (attachToRoot) {
            root.addView(root2);
        }
        return bind(root2);
    }

    @NonNull
    public static RankFragmentBinding bind(@NonNull View rootView) {
        int id = R.id.in_rank;
        View inRankView = ViewBindings.findChildViewById(rootView, id);
        if (inRankView != null) {
            // The nested binding is built before tl_tab is checked, so any exception raised inside
            // it surfaces ahead of a missing tl_tab.
            ItemRecommendRankBinding binding = ItemRecommendRankBinding.bind(inRankView);

            // The cast comes after the nested bind but before the tl_tab lookup, so a
            // non-LinearLayout root throws ClassCastException even when tl_tab exists.
            LinearLayout rootLayout = (LinearLayout) rootView;
            id = R.id.tl_tab;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout != null) {
                // rootLayout fills both the root and rankContainer parameters.
                return new RankFragmentBinding(rootLayout, binding, rootLayout, tabLayout);
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
