/*
 * Binds the item_recommend_pvp layout, a CardView holding a tab strip and a pager, to typed
 * fields. Only the three-argument inflate is offered, so callers always supply the parent and the
 * attach flag. bind then finds tl_tab and vp_pager and returns a holder, or throws naming the
 * first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.material.tabs.TabLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.DefViewPager;
import androidx.viewbinding.ViewBindings;

public final class RecommendPvpItemBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TabLayout tlTab;

  @NonNull
  public final DefViewPager vpPager;

  public RecommendPvpItemBinding(@NonNull CardView rootView, @NonNull TabLayout tlTab,
      @NonNull DefViewPager vpPager) {
    this.rootView = rootView;
    this.tlTab = tlTab;
    this.vpPager = vpPager;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendPvpItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise addView below dereferences
    // it.
    View root = inflater.inflate(R.layout.item_recommend_pvp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendPvpItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // tl_tab is checked before vp_pager, so when both are absent only tl_tab is reported.
    missingId: {
      id = R.id.tl_tab;
      TabLayout tlTab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlTab == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      DefViewPager vpPager = (DefViewPager) ViewBindings.findChildViewById(rootView, id);
      if (vpPager == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, after both children were
      // found.
      return new RecommendPvpItemBinding((CardView) rootView, tlTab, vpPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
