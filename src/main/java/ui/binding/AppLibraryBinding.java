/*
 * Holds typed references to the views of the fragment_applibrary1 layout, so callers reach them
 * without repeated lookups. The inflate methods create the layout from the inflater and hand the
 * new root to bind. bind finds each required child by id, casts the root to VerSwipeRefreshLayout
 * and passes everything to the constructor. Every field is final and set once, so an instance
 * stays tied to the one view tree it was built from. If any required child is absent, bind throws
 * instead of returning a partly filled object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.VerSwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

public final class AppLibraryBinding {
  /**
   * The root of the inflated tree; bind stores the same object in swipeRefresh, so both fields
   * refer to one view.
   */
  @NonNull
  public final VerSwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CoordinatorLayout clContainer;

  @NonNull
  public final ConstraintLayout clScroll;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  @NonNull
  public final FrameLayout flScroll;

  @NonNull
  public final ConstraintLayout recentApps;

  @NonNull
  public final LinearLayout recentAppsContainer;

  @NonNull
  public final TextView search;

  @NonNull
  public final VerSwipeRefreshLayout swipeRefresh;

  /**
   * Filled from the child with id tb_scroll, not an id matching the field name, so a layout change
   * must keep that id.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvRt;

  @NonNull
  public final ViewPager vpPager;

  public AppLibraryBinding(@NonNull VerSwipeRefreshLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull CoordinatorLayout clContainer, @NonNull ConstraintLayout clScroll,
      @NonNull CollapsingToolbarLayout collapsing, @NonNull FrameLayout flScroll,
      @NonNull ConstraintLayout recentApps, @NonNull LinearLayout recentAppsContainer,
      @NonNull TextView search, @NonNull VerSwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar, @NonNull TextView tvRt, @NonNull ViewPager vpPager) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.clContainer = clContainer;
    this.clScroll = clScroll;
    this.collapsing = collapsing;
    this.flScroll = flScroll;
    this.recentApps = recentApps;
    this.recentAppsContainer = recentAppsContainer;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tvRt = tvRt;
    this.vpPager = vpPager;
  }

  /**
   * Returns the same view held by both rootView and swipeRefresh.
   */
  @NonNull
  public VerSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no container supplies layout parameters for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppLibraryBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the view is added by hand below only when asked,
    // and a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_applibrary1, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppLibraryBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several children are missing, the earliest one
      // checked, starting with appbar, is the one reported.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.cl_container;
      CoordinatorLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.cl_scroll;
      ConstraintLayout clScroll = ViewBindings.findChildViewById(rootView, id);
      if (clScroll == null) {
        break missingId;
      }

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsing = ViewBindings.findChildViewById(rootView, id);
      if (collapsing == null) {
        break missingId;
      }

      id = R.id.fl_scroll;
      FrameLayout flScroll = ViewBindings.findChildViewById(rootView, id);
      if (flScroll == null) {
        break missingId;
      }

      id = R.id.recent_apps;
      ConstraintLayout recentApps = ViewBindings.findChildViewById(rootView, id);
      if (recentApps == null) {
        break missingId;
      }

      id = R.id.recent_apps_container;
      LinearLayout recentAppsContainer = ViewBindings.findChildViewById(rootView, id);
      if (recentAppsContainer == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // There is no lookup here: the root itself serves as swipeRefresh, and the cast throws
      // ClassCastException if the layout's root is another type. id still holds R.id.search at
      // this point, but it is read only after a break.
      VerSwipeRefreshLayout swipeRefresh = (VerSwipeRefreshLayout) rootView;

      id = R.id.tb_scroll;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_rt;
      TextView tvRt = ViewBindings.findChildViewById(rootView, id);
      if (tvRt == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      ViewPager vpPager = ViewBindings.findChildViewById(rootView, id);
      if (vpPager == null) {
        break missingId;
      }

      // Every lookup succeeded, so this return skips the throw that follows the block.
      return new AppLibraryBinding((VerSwipeRefreshLayout) rootView, appbar, clContainer,
          clScroll, collapsing, flScroll, recentApps, recentAppsContainer, search, swipeRefresh,
          toolbar, tvRt, vpPager);
    }
    // Reached only through a break, when id holds the child that was not found. For example, if
    // cl_scroll is missing, id was set to R.id.cl_scroll just before the check, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
