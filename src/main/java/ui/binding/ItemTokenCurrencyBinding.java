/*
 * Holds typed references into the item_token_currency layout, whose root is a LinearLayout holding
 * a ConstraintLayout, a logo ImageView, four TextViews and a plain View. inflate creates the
 * layout without attaching it, adds it to the parent only on request, and calls bind. bind
 * resolves all seven children by id in a fixed order and throws a NullPointerException naming the
 * first one it cannot find, so a binding built by bind never holds a null child.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class ItemTokenCurrencyBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clCurrency;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvChain;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  /**
   * Typed as View and fetched without a cast, so any view class at v_currency is accepted.
   */
  @NonNull
  public final View vCurrency;

  public ItemTokenCurrencyBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clCurrency, @NonNull ImageView ivLogo, @NonNull TextView tvChain,
      @NonNull TextView tvDes, @NonNull TextView tvName, @NonNull TextView tvValue,
      @NonNull View vCurrency) {
    this.rootView = rootView;
    this.clCurrency = clCurrency;
    this.ivLogo = ivLogo;
    this.tvChain = tvChain;
    this.tvDes = tvDes;
    this.tvName = tvName;
    this.tvValue = tvValue;
    this.vCurrency = vCurrency;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTokenCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_token_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTokenCurrencyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these seven lookups decides which id the exception names when more than one
      // is absent, e.g. cl_currency is reported before tv_value.
      id = R.id.cl_currency;
      ConstraintLayout clCurrency = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCurrency == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_chain;
      TextView tvChain = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChain == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.v_currency;
      View vCurrency = ViewBindings.findChildViewById(rootView, id);
      if (vCurrency == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children are found, so a wrong root class
      // surfaces as ClassCastException here.
      return new ItemTokenCurrencyBinding((LinearLayout) rootView, clCurrency, ivLogo, tvChain,
          tvDes, tvName, tvValue, vCurrency);
    }
    // Converts the int id to its resource name so the message shows the layout id rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
