/*
 * Binds the layout_guide_foryou_v3 layout to typed fields for its background and indicator images,
 * a withdraw tip text and two plain views. The ConstraintLayout root also serves as the content
 * layout. inflate builds the tree and calls bind, and bind checks each required child in turn. It
 * throws naming the first id it cannot find.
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
import androidx.viewbinding.ViewBindings;

public final class GuideForYouBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivIndicator;

  @NonNull
  public final TextView tvWithdrawTip;

  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  public GuideForYouBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView ivBg,
      @NonNull ImageView ivIndicator, @NonNull TextView tvWithdrawTip, @NonNull View view,
      @NonNull View view1) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.ivBg = ivBg;
    this.ivIndicator = ivIndicator;
    this.tvWithdrawTip = tvWithdrawTip;
    this.view = view;
    this.view1 = view1;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideForYouBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideForYouBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's root and the parent only provides
    // layout parameters; a true attach flag then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_guide_foryou_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideForYouBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // contentLayout is the root itself rather than a looked-up child, so contentLayout and
      // rootView end up referring to the same view. This cast also fails early if the root is not
      // a ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_indicator;
      ImageView ivIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_tip;
      TextView tvWithdrawTip = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawTip == null) {
        break missingId;
      }

      // The fully qualified R here resolves to the same class as the import, and the plain View
      // lookups accept any view type carrying these ids.
      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      return new GuideForYouBinding((ConstraintLayout) rootView, contentLayout, ivBg, ivIndicator,
          tvWithdrawTip, view, view1);
    }
    // Reached only through a break, with id holding the first missing view's id. For example, it
    // names iv_indicator when iv_bg exists but iv_indicator does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
