/*
 * Binds a list-item layout whose root is an RcmdImpView, exposing that root and its children
 * through final fields. Only the three-argument inflate exists, so callers must supply a parent
 * and an attach flag. inflate builds the tree and passes its root to bind, which looks up each
 * child and throws on the first one that is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.widget.RcmdImpView;
import androidx.viewbinding.ViewBindings;

public final class ItemRecommendForyouBinding {
  @NonNull
  public final RcmdImpView rootView;

  @NonNull
  public final ConstraintLayout clForYou;

  @NonNull
  public final ImageView hot;

  /**
   * Same object as rootView; bind fills both fields from the one cast root.
   */
  @NonNull
  public final RcmdImpView rcmdImpView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView noInstall;

  @NonNull
  public final TextView tvTitle;

  public ItemRecommendForyouBinding(@NonNull RcmdImpView rootView,
      @NonNull ConstraintLayout clForYou, @NonNull ImageView hot, @NonNull RcmdImpView rcmdImpView,
      @NonNull ImageView ivLogo, @NonNull ImageView noInstall, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clForYou = clForYou;
    this.hot = hot;
    this.rcmdImpView = rcmdImpView;
    this.ivLogo = ivLogo;
    this.noInstall = noInstall;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RcmdImpView getRoot() {
    return rootView;
  }

  /**
   * A null parent is allowed only with attachToParent false; with true, parent.addView throws.
   */
  @NonNull
  public static ItemRecommendForyouBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recommend1_foryou_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendForyouBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.cl_for_you;
      ConstraintLayout clForYou = ViewBindings.findChildViewById(rootView, id);
      if (clForYou == null) {
        break missingId;
      }

      id = R.id.hot;
      ImageView hot = ViewBindings.findChildViewById(rootView, id);
      if (hot == null) {
        break missingId;
      }

      // The root is cast here, after two lookups, so a root of another type throws
      // ClassCastException only once cl_for_you and hot have been found.
      RcmdImpView rcmdImpView = (RcmdImpView) rootView;

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.no_install;
      ImageView noInstall = ViewBindings.findChildViewById(rootView, id);
      if (noInstall == null) {
        break missingId;
      }

      // Fully qualified, but it names the same R class as the import.
      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemRecommendForyouBinding((RcmdImpView) rootView, clForYou, hot, rcmdImpView,
          ivLogo, noInstall, tvTitle);
    }
    // The message names the first absent id, for example package:id/no_install when only
    // no_install is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
