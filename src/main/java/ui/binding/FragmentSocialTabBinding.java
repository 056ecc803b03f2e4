/*
 * Binds the social tab fragment layout, whose root is a VerSwipeRefreshLayout wrapping a
 * TabLayout, a ViewPager, post and search images and a plain view. bind looks the children up by
 * id in declaration order and throws a NullPointerException naming the first absent one; otherwise
 * it builds the binding with the root cast to VerSwipeRefreshLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.VerSwipeRefreshLayout;

public final class FragmentSocialTabBinding {
  @NonNull
  public final VerSwipeRefreshLayout rootView;

  @NonNull
  public final ImageView ivPost;

  @NonNull
  public final ImageView ivSearch;

  /**
   * Always the same object as rootView, since bind fills both from the root.
   */
  @NonNull
  public final VerSwipeRefreshLayout refreshLayout;

  @NonNull
  public final TabLayout tlTab;

  /**
   * Typed only as View, so callers get no subtype methods on it.
   */
  @NonNull
  public final View view;

  @NonNull
  public final ViewPager vpPager;

  public FragmentSocialTabBinding(@NonNull VerSwipeRefreshLayout rootView,
      @NonNull ImageView ivPost, @NonNull ImageView ivSearch,
      @NonNull VerSwipeRefreshLayout refreshLayout, @NonNull TabLayout tlTab, @NonNull View view,
      @NonNull ViewPager vpPager) {
    this.rootView = rootView;
    this.ivPost = ivPost;
    this.ivSearch = ivSearch;
    this.refreshLayout = refreshLayout;
    this.tlTab = tlTab;
    this.view = view;
    this.vpPager = vpPager;
  }

  @NonNull
  public VerSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialTabBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With a null parent the root's layout attributes have nothing to build LayoutParams from, so
    // pass the real container even when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_social_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialTabBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view breaks out to the error below.
    missingId: {
      id = R.id.iv_post;
      ImageView ivPost = ViewBindings.findChildViewById(rootView, id);
      if (ivPost == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup, so it can never trigger the
      // missing-view error; a root of another type throws ClassCastException here instead, before
      // the tl_tab lookup.
      VerSwipeRefreshLayout refreshLayout = (VerSwipeRefreshLayout) rootView;

      id = R.id.tl_tab;
      TabLayout tlTab = ViewBindings.findChildViewById(rootView, id);
      if (tlTab == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      ViewPager vpPager = ViewBindings.findChildViewById(rootView, id);
      if (vpPager == null) {
        break missingId;
      }

      return new FragmentSocialTabBinding((VerSwipeRefreshLayout) rootView, ivPost, ivSearch,
          refreshLayout, tlTab, view, vpPager);
    }
    // Example: a layout lacking vp_pager gets past the other lookups, leaves id at R.id.vp_pager,
    // and fails with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
