/*
 * Binds the item_app_recently_use layout, whose root is a ProductImpView, to typed fields for its
 * content area, logo, logo background, progress bar, status and title. Only the three-argument
 * inflate exists, so callers always pass a parent and say whether to attach. inflate passes the
 * new root to bind. bind checks each required child in order, reuses the root as product and
 * builds the instance only when every lookup succeeds.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.widget.ProductImpView;
import androidx.viewbinding.ViewBindings;

public final class RecentlyUseItemBinding {
  /**
   * The same object as product; both come from the root passed to bind.
   */
  @NonNull
  public final ProductImpView rootView;

  @NonNull
  public final ConstraintLayout clRecentlyContent;

  @NonNull
  public final ProductImpView product;

  @NonNull
  public final ImageView ivAppLogo;

  /**
   * Declared as a plain View, so a view of any type carrying the iv_logo_bg id satisfies the
   * lookup.
   */
  @NonNull
  public final View ivLogoBg;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewPro;

  public RecentlyUseItemBinding(@NonNull ProductImpView rootView,
      @NonNull ConstraintLayout clRecentlyContent, @NonNull ProductImpView product,
      @NonNull ImageView ivAppLogo, @NonNull View ivLogoBg, @NonNull ProgressBar pbProgress,
      @NonNull TextView tvStatus, @NonNull TextView tvTitle, @NonNull View viewPro) {
    this.rootView = rootView;
    this.clRecentlyContent = clRecentlyContent;
    this.product = product;
    this.ivAppLogo = ivAppLogo;
    this.ivLogoBg = ivLogoBg;
    this.pbProgress = pbProgress;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.viewPro = viewPro;
  }

  @NonNull
  public ProductImpView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentlyUseItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; a non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.item_app_recently_use, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentlyUseItemBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.cl_recently_content;
      ConstraintLayout clRecentlyContent = ViewBindings.findChildViewById(rootView, id);
      if (clRecentlyContent == null) {
        break missingId;
      }

      // The root is not looked up but cast to ProductImpView, which throws ClassCastException if
      // the layout's root differs. id still holds R.id.cl_recently_content here but is read only
      // after a break.
      ProductImpView product = (ProductImpView) rootView;

      id = R.id.iv_app_logo;
      ImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.iv_logo_bg;
      View ivLogoBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoBg == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_pro;
      View viewPro = ViewBindings.findChildViewById(rootView, id);
      if (viewPro == null) {
        break missingId;
      }

      return new RecentlyUseItemBinding((ProductImpView) rootView, clRecentlyContent, product,
          ivAppLogo, ivLogoBg, pbProgress, tvStatus, tvTitle, viewPro);
    }
    // id names the last child looked up. If tv_status is missing, for example, id was
    // R.id.tv_status at the break, and the message reports that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
