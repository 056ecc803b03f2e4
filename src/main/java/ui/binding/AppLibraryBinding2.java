/*
 * Wraps the fragment_applibrary layout so callers get typed, non-null references to its views
 * without looking each one up. Either inflate overload builds the view tree and passes it to bind.
 * bind resolves each required child by ID, throws on the first one absent, and stores the views in
 * final fields through the constructor. The root must be a VerSwipeRefreshLayout and is exposed
 * both as rootView and as swipeRefresh.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.VerSwipeRefreshLayout;

public final class AppLibraryBinding2 {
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
  public final RecyclerView rvStrategy;

  @NonNull
  public final TextView search;

  /**
   * Same object as rootView, because bind casts the root itself instead of searching for a child,
   * so both fields refer to one view.
   */
  @NonNull
  public final VerSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar tbScroll;

  @NonNull
  public final TextView tvRt;

  /**
   * Stores the references without checking them; only bind verifies that every view was found, so
   * a direct caller must supply real views itself.
   */
  public AppLibraryBinding2(@NonNull VerSwipeRefreshLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull CoordinatorLayout clContainer, @NonNull ConstraintLayout clScroll,
      @NonNull CollapsingToolbarLayout collapsing, @NonNull FrameLayout flScroll,
      @NonNull ConstraintLayout recentApps, @NonNull LinearLayout recentAppsContainer,
      @NonNull RecyclerView rvStrategy, @NonNull TextView search,
      @NonNull VerSwipeRefreshLayout swipeRefresh, @NonNull Toolbar tbScroll,
      @NonNull TextView tvRt) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.clContainer = clContainer;
    this.clScroll = clScroll;
    this.collapsing = collapsing;
    this.flScroll = flScroll;
    this.recentApps = recentApps;
    this.recentAppsContainer = recentAppsContainer;
    this.rvStrategy = rvStrategy;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
    this.tbScroll = tbScroll;
    this.tvRt = tvRt;
  }

  @NonNull
  public VerSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppLibraryBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and a false flag, the tree is built detached and addView is never
    // reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppLibraryBinding2 inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned View is the layout's own root rather than the
    // parent, and attaching is done by hand below. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_applibrary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppLibraryBinding2 bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after an early break it still names the view that was
    // not found.
    int id;
    // Each break leaves this labeled block, skipping the return and falling through to the
    // exception; the block can only end normally by returning.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the root's children, not the root itself; the cast throws
      // ClassCastException if the view under this ID is another class.
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.cl_container;
      CoordinatorLayout clContainer = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.cl_scroll;
      ConstraintLayout clScroll = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clScroll == null) {
        break missingId;
      }

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsing = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsing == null) {
        break missingId;
      }

      id = R.id.fl_scroll;
      FrameLayout flScroll = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flScroll == null) {
        break missingId;
      }

      id = R.id.recent_apps;
      ConstraintLayout recentApps = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentApps == null) {
        break missingId;
      }

      id = R.id.recent_apps_container;
      LinearLayout recentAppsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentAppsContainer == null) {
        break missingId;
      }

      id = R.id.rv_strategy;
      RecyclerView rvStrategy = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvStrategy == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The refresh layout is the root of the tree, so the root is cast directly; a root of
      // another type throws ClassCastException here rather than the missing-view exception.
      VerSwipeRefreshLayout swipeRefresh = (VerSwipeRefreshLayout) rootView;

      id = R.id.tb_scroll;
      Toolbar tbScroll = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (tbScroll == null) {
        break missingId;
      }

      id = R.id.tv_rt;
      TextView tvRt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRt == null) {
        break missingId;
      }

      return new AppLibraryBinding2((VerSwipeRefreshLayout) rootView, appbar, clContainer, clScroll,
          collapsing, flScroll, recentApps, recentAppsContainer, rvStrategy, search, swipeRefresh,
          tbScroll, tvRt);
    }
    // For example, if tb_scroll is absent, the earlier checks pass, id still holds R.id.tb_scroll,
    // and its resource name ends the message. Only the first missing view in lookup order is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
