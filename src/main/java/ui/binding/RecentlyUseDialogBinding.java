/*
 * Binds the dialog_recently_use layout to typed fields. It holds two sets of indicator, check
 * detail and open app views, two linear sections and a plain View. The inflate overloads build the
 * tree and hand its root to bind, which looks up nine children in order and returns a populated
 * holder or throws naming the first missing id. The root LinearLayout is kept only as rootView,
 * and llExt here is a separate child found by id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class RecentlyUseDialogBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found by the id iv_indicator, not by a name matching the field; indicator1 pairs with
   * iv_indicator1 the same way.
   */
  @NonNull
  public final ImageView indicator;

  @NonNull
  public final ImageView indicator1;

  @NonNull
  public final LinearLayout llApp;

  @NonNull
  public final LinearLayout llExt;

  @NonNull
  public final TextView tvCheckDetail;

  @NonNull
  public final TextView tvCheckDetail1;

  @NonNull
  public final TextView tvOpenApp;

  @NonNull
  public final TextView tvOpenApp1;

  /**
   * Typed as plain View, so bind applies no cast to it and accepts any view class under that id.
   */
  @NonNull
  public final View view;

  public RecentlyUseDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView indicator,
      @NonNull ImageView indicator1, @NonNull LinearLayout llApp, @NonNull LinearLayout llExt,
      @NonNull TextView tvCheckDetail, @NonNull TextView tvCheckDetail1,
      @NonNull TextView tvOpenApp, @NonNull TextView tvOpenApp1, @NonNull View view) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.indicator1 = indicator1;
    this.llApp = llApp;
    this.llExt = llExt;
    this.tvCheckDetail = tvCheckDetail;
    this.tvCheckDetail1 = tvCheckDetail1;
    this.tvOpenApp = tvOpenApp;
    this.tvOpenApp1 = tvOpenApp1;
    this.view = view;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentlyUseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Binds without a parent; the returned root is detached and its XML layout params are ignored
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentlyUseDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params at this point; attaching waits for the check
    // below.
    View root = inflater.inflate(R.layout.dialog_recently_use, parent, false);
    // A true attachToParent with a null parent fails in addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentlyUseDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // Each step sets id before its lookup, so after a break id names exactly the view that was
    // absent; the eight typed lookups also throw ClassCastException on a view of the wrong class.
    missingId: {
      id = R.id.iv_indicator;
      ImageView indicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_indicator1;
      ImageView indicator1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (indicator1 == null) {
        break missingId;
      }

      id = R.id.ll_app;
      LinearLayout llApp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llApp == null) {
        break missingId;
      }

      // Unlike in RecentAppBinding, llExt is a child looked up by id here, not the root.
      id = R.id.ll_ext;
      LinearLayout llExt = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llExt == null) {
        break missingId;
      }

      id = R.id.tv_check_detail;
      TextView tvCheckDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCheckDetail == null) {
        break missingId;
      }

      id = R.id.tv_check_detail1;
      TextView tvCheckDetail1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCheckDetail1 == null) {
        break missingId;
      }

      id = R.id.tv_open_app;
      TextView tvOpenApp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOpenApp == null) {
        break missingId;
      }

      id = R.id.tv_open_app1;
      TextView tvOpenApp1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOpenApp1 == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast on rootView throws ClassCastException if the dialog's root is not a LinearLayout,
      // and that happens only after all nine children were found.
      return new RecentlyUseDialogBinding((LinearLayout) rootView, indicator, indicator1, llApp,
          llExt, tvCheckDetail, tvCheckDetail1, tvOpenApp, tvOpenApp1, view);
    }
    // getResourceName throws Resources.NotFoundException if id does not resolve, in which case no
    // message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
