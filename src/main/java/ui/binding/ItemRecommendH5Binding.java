/*
 * Binds a list item layout whose root is an RcmdImpView holding a ConstraintLayout, an ImageView
 * and a TextView. Only the three-argument inflate is offered; it forwards to bind, which checks
 * each child id in turn and throws on the first missing one. The root is stored twice, as rootView
 * and as rcmdImpView.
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

public final class ItemRecommendH5Binding {
  @NonNull
  public final RcmdImpView rootView;

  @NonNull
  public final ConstraintLayout clH5;

  /**
   * Same object as rootView; bind sets it by casting the root.
   */
  @NonNull
  public final RcmdImpView rcmdImpView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvTitle;

  public ItemRecommendH5Binding(@NonNull RcmdImpView rootView, @NonNull ConstraintLayout clH5,
      @NonNull RcmdImpView rcmdImpView, @NonNull ImageView ivLogo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clH5 = clH5;
    this.rcmdImpView = rcmdImpView;
    this.ivLogo = ivLogo;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RcmdImpView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendH5Binding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is left to the check below, so bind
    // receives the item root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_recommend1_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendH5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_h5;
      ConstraintLayout clH5 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_h5);
      if (clH5 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not an RcmdImpView.
      RcmdImpView rcmdImpView = (RcmdImpView) rootView;

      id = R.id.iv_logo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_logo);
      if (ivLogo == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, com.xworld.free.welfare.game.app.io.R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemRecommendH5Binding((RcmdImpView) rootView, clH5, rcmdImpView, ivLogo, tvTitle);
    }
    // If iv_logo is missing, id is R.id.iv_logo here and the message carries its resource name;
    // tv_title is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
