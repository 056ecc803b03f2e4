/*
 * View binding for the library tab layout. inflate inflates fragment_app_library unattached, adds
 * the root to the parent when asked, and passes it to bind; bind looks up six required children in
 * order, stopping at the first that is absent, and builds the binding with the root serving both
 * as rootView and as swipeRefresh. The one-argument inflate passes no parent, so it never
 * attaches.
 */
package databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.VerSwipeRefreshLayout;

/**
 * Holds the views of the fragment_app_library layout (the library tab). Every field is non-null
 * once built, because bind throws before construction if any required view is absent.
 */
public final class FragmentAppLibraryBinding {
  /**
   * Private and reached only through getRoot; it is the same object as swipeRefresh.
   */
  @NonNull
  private final VerSwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout recentApps;

  @NonNull
  public final LinearLayout recentAppsContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView search;

  @NonNull
  public final VerSwipeRefreshLayout swipeRefresh;

  /**
   * The constructor is private, so bind is the only way to build a binding and every instance has
   * all its views found.
   */
  private FragmentAppLibraryBinding(@NonNull VerSwipeRefreshLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ConstraintLayout recentApps, @NonNull LinearLayout recentAppsContainer,
      @NonNull RecyclerView recyclerView, @NonNull TextView search,
      @NonNull VerSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.recentApps = recentApps;
    this.recentAppsContainer = recentAppsContainer;
    this.recyclerView = recyclerView;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public VerSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLibraryBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterward makes the returned view the layout's root
    // rather than the parent; parent must be non-null when attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_app_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLibraryBinding bind(@NonNull View rootView) {
    int id;
    // id names the first view that was absent when the block is left early.
    missingId: {
      // The lookups run in this order, so when several views are absent the error names the first:
      // with recent_apps and search both missing, the message names recent_apps.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The swipe refresh layout is the root itself.
      VerSwipeRefreshLayout swipeRefresh = (VerSwipeRefreshLayout) rootView;

      // The cast assumes the layout's root is a VerSwipeRefreshLayout; any other root fails here
      // with a ClassCastException.
      return new FragmentAppLibraryBinding((VerSwipeRefreshLayout) rootView, appBarLayout,
          collapsingToolbar, recentApps, recentAppsContainer, recyclerView, search, swipeRefresh);
    }
    // getResourceName turns the id back into its package:type/name form, so the message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is raised at bind time, before any field is set, so no partly built binding
    // escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
