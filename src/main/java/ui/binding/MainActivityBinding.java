/*
 * Binds the main screen, whose root is a drawer layout. Its fields expose the page container,
 * card, bottom navigation view and view pager, plus the drawer's included account panel as a
 * nested FragmentAccountBinding. bind resolves the direct children in order and hands the included
 * panel's root to FragmentAccountBinding.bind, so that panel's own children are checked by that
 * class, not here.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.bottomtab.PageNavigationView;

import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final CardView cardContainer;

  /**
   * This is the same object as rootView, since bind assigns both from the root view.
   */
  @NonNull
  public final DrawerLayout drawer;

  /**
   * Built from the child with id in_drawer, which bind passes to FragmentAccountBinding.bind.
   */
  @NonNull
  public final FragmentAccountBinding drawerContent;

  @NonNull
  public final PageNavigationView bottomNavigation;

  @NonNull
  public final ViewPager2 viewPager;

  public MainActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull CardView cardContainer,
      @NonNull DrawerLayout drawer, @NonNull FragmentAccountBinding drawerContent,
      @NonNull PageNavigationView bottomNavigation, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.cardContainer = cardContainer;
    this.drawer = drawer;
    this.drawerContent = drawerContent;
    this.bottomNavigation = bottomNavigation;
    this.viewPager = viewPager;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_container;
      ConstraintLayout clContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.cv_container;
      CardView cvContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvContainer == null) {
        break missingId;
      }

      // The drawer is the root itself, taken by cast because findChildViewById only searches below
      // the root. A non-DrawerLayout root throws ClassCastException here, before in_drawer and the
      // later ids are looked up.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.in_drawer;
      View inDrawer = ViewBindings.findChildViewById(rootView, id);
      if (inDrawer == null) {
        break missingId;
      }
      // This runs only once in_drawer has been found. A failure while binding the included panel
      // comes from this nested call, not from the missing-id path below.
      FragmentAccountBinding drawerContent = FragmentAccountBinding.bind(inDrawer);

      id = R.id.pnv_main;
      PageNavigationView bottomNavigation =
          (PageNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.vp_main;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again, so the rootView and drawer fields refer to the same view.
      return new MainActivityBinding((DrawerLayout) rootView, clContainer, cvContainer, drawer,
          drawerContent, bottomNavigation, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
