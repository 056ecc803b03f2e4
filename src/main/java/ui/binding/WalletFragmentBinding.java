/*
 * Binds the fragment_wallet layout to typed fields: a FrameLayout root holding create, exchange
 * history, scan and settings icons, a vote frame, a tab strip and a ViewPager. The inflate
 * overloads build the tree and pass the root to bind. bind checks seven children in order and
 * either returns a populated holder or throws naming the first missing id. The root is stored in
 * both rootView and frame.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class WalletFragmentBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same view as rootView; bind takes it from the root, since the child lookup never matches the
   * root itself.
   */
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView create;

  @NonNull
  public final ImageView exchangeHistory;

  @NonNull
  public final ImageView scan;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final TabLayout tlTab;

  /**
   * A FrameLayout found by the id vote, separate from the root frame.
   */
  @NonNull
  public final FrameLayout vote;

  @NonNull
  public final ViewPager vpPager;

  public WalletFragmentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImageView create, @NonNull ImageView exchangeHistory, @NonNull ImageView scan,
      @NonNull ImageView settings, @NonNull TabLayout tlTab, @NonNull FrameLayout vote,
      @NonNull ViewPager vpPager) {
    this.rootView = rootView;
    this.frame = frame;
    this.create = create;
    this.exchangeHistory = exchangeHistory;
    this.scan = scan;
    this.settings = settings;
    this.tlTab = tlTab;
    this.vote = vote;
    this.vpPager = vpPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned detached and its XML layout
    // params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below, so bind always receives the inflated root rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // The cast runs before the lookups, so a root that is not a FrameLayout throws
      // ClassCastException even if all seven children exist.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.create;
      ImageView create = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.exchange_history;
      ImageView exchangeHistory = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exchangeHistory == null) {
        break missingId;
      }

      id = R.id.scan;
      ImageView scan = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.tl_tab;
      TabLayout tlTab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlTab == null) {
        break missingId;
      }

      id = R.id.vote;
      FrameLayout vote = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (vote == null) {
        break missingId;
      }

      // vp_pager must resolve to a ViewPager here; otherwise this cast throws ClassCastException.
      id = R.id.vp_pager;
      ViewPager vpPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (vpPager == null) {
        break missingId;
      }

      // rootView is cast a second time, yielding the same object already held in frame.
      return new WalletFragmentBinding((FrameLayout) rootView, frame, create, exchangeHistory, scan,
          settings, tlTab, vote, vpPager);
    }
    // Reached only by a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
