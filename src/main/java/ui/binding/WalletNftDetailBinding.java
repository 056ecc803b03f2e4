/*
 * Binds the activity_wallet_nft_detail layout: a CoordinatorLayout root with an app bar, a
 * toolbar, two image views and text views for chain, contract, holder, name, number and standard.
 * inflate creates the tree and passes the root to bind. bind looks up each required child in a
 * fixed order and reuses the root as container. It returns a filled instance or throws, naming the
 * first absent id. The constructor sets every field once, and all are final.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class WalletNftDetailBinding {
  /**
   * The same object as container.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView chain;

  @NonNull
  public final TextView contract;

  /**
   * Not a child: bind assigns the root itself here.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final TextView holder;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final ImageView out;

  @NonNull
  public final TextView standard;

  @NonNull
  public final Toolbar toolbar;

  public WalletNftDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull TextView chain, @NonNull TextView contract, @NonNull CoordinatorLayout container,
      @NonNull TextView holder, @NonNull ImageView image, @NonNull TextView name,
      @NonNull TextView number, @NonNull ImageView out, @NonNull TextView standard,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.chain = chain;
    this.contract = contract;
    this.container = container;
    this.holder = holder;
    this.image = image;
    this.name = name;
    this.number = number;
    this.out = out;
    this.standard = standard;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletNftDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletNftDetailBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the explicit addView below does that when requested.
    View root = inflater.inflate(R.layout.activity_wallet_nft_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletNftDetailBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Order matters only for errors: with both appbar and toolbar missing, appbar is reported
      // because it is checked first.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.chain;
      TextView chain = ViewBindings.findChildViewById(rootView, id);
      if (chain == null) {
        break missingId;
      }

      id = R.id.contract;
      TextView contract = ViewBindings.findChildViewById(rootView, id);
      if (contract == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so this step can't trigger the missing-view error;
      // a root that is not a CoordinatorLayout throws ClassCastException instead.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.holder;
      TextView holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.out;
      // If the view with this id is not an ImageView, this assignment throws ClassCastException
      // instead of breaking to the missing-id error.
      ImageView out = ViewBindings.findChildViewById(rootView, id);
      if (out == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.standard;
      TextView standard = ViewBindings.findChildViewById(rootView, id);
      if (standard == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new WalletNftDetailBinding((CoordinatorLayout) rootView, appbar, chain, contract,
          container, holder, image, name, number, out, standard, toolbar);
    }
    // id holds the id set just before the failed check, for example R.id.number when only number
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
