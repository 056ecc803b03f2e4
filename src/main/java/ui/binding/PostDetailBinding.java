/*
 * Holds typed references to the views of the post detail screen so callers avoid repeated id
 * lookups. The inflate overloads build the activity_post_detail tree and hand its root to bind.
 * bind looks up each required child by id and either returns a fully populated holder or throws an
 * exception naming the first id it could not find. All fields are final and set once in the
 * constructor, so a holder always reflects the tree it was bound to, and binding another tree
 * needs a new instance.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class PostDetailBinding {
  /**
   * Root of the bound tree; bind casts the view it receives, so this is the same object as
   * coordinator.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Same CoordinatorLayout as rootView under a second name; it is taken from the root rather than
   * searched for among its children.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView options;

  /**
   * Bound from the id right, not from an id matching the field name, so renaming that id in the
   * layout requires changing bind.
   */
  @NonNull
  public final FrameLayout rightButton;

  @NonNull
  public final ImageView sdvToolbarAvatar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarPosterinfo;

  @NonNull
  public final TextView tvAttention;

  @NonNull
  public final TextView tvToolbarNickname;

  /**
   * Stores the given views without checking them; bind guarantees each one is non-null, while
   * direct callers must keep that promise themselves.
   */
  public PostDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout coordinator,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView options,
      @NonNull FrameLayout rightButton, @NonNull ImageView sdvToolbarAvatar,
      @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarPosterinfo,
      @NonNull TextView tvAttention, @NonNull TextView tvToolbarNickname) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.fragmentContainer = fragmentContainer;
    this.options = options;
    this.rightButton = rightButton;
    this.sdvToolbarAvatar = sdvToolbarAvatar;
    this.toolbar = toolbar;
    this.toolbarPosterinfo = toolbarPosterinfo;
    this.tvAttention = tvAttention;
    this.tvToolbarNickname = tvToolbarNickname;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's XML layout params are not applied until some
   * container adds it.
   */
  @NonNull
  public static PostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostDetailBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Fixing attach to false lets the parent supply layout params while the explicit addView below
    // does the attaching, so the value returned is the inflated root and not the parent.
    View root = inflater.inflate(R.layout.activity_post_detail, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException; when it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so if both appbar and toolbar are
    // absent the message names appbar only; each cast throws ClassCastException if the view under
    // that id has another type.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar =
          (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only through
      // the root's children and never matches the root itself; a root that is not a
      // CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.options;
      ImageView options = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.right;
      FrameLayout rightButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.sdv_toolbar_avatar;
      ImageView sdvToolbarAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sdvToolbarAvatar == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_posterinfo;
      LinearLayout toolbarPosterinfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarPosterinfo == null) {
        break missingId;
      }

      id = R.id.tv_attention;
      TextView tvAttention = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAttention == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_nickname;
      TextView tvToolbarNickname = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarNickname == null) {
        break missingId;
      }

      // rootView and coordinator receive the same object, so either field reaches the root.
      return new PostDetailBinding((CoordinatorLayout) rootView, appBar, collapsingToolbar,
          coordinator, fragmentContainer, options, rightButton, sdvToolbarAvatar, toolbar,
          toolbarPosterinfo, tvAttention, tvToolbarNickname);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // so a missing tv_attention is reported by that name and not as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
