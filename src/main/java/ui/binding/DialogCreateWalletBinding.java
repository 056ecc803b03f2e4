/*
 * Wraps a dialog layout's root and its child views in final fields, so callers reach each view
 * directly instead of looking it up. The two inflate methods build the view tree from the
 * dialog_create_wallet layout and pass its root to bind. A caller that already holds an inflated
 * view can call bind directly. bind finds every required child by id, throws if one is absent, and
 * otherwise builds the instance, which holds only these references.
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

public final class DialogCreateWalletBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root once for this field and again for rootView.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivBit;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCoin;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvReward;

  @NonNull
  public final TextView tvTip1;

  @NonNull
  public final TextView tvTip2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTry;

  @NonNull
  public final View vBg;

  /**
   * Stores references as given; the NonNull annotations are not checked at runtime, so only bind
   * ensures that none of these is null.
   */
  public DialogCreateWalletBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull ImageView ivBg, @NonNull ImageView ivBit,
      @NonNull ImageView ivClose, @NonNull ImageView ivCoin, @NonNull TextView tvCancel,
      @NonNull TextView tvReward, @NonNull TextView tvTip1, @NonNull TextView tvTip2,
      @NonNull TextView tvTitle, @NonNull TextView tvTry, @NonNull View vBg) {
    this.rootView = rootView;
    this.layout = layout;
    this.ivBg = ivBg;
    this.ivBit = ivBit;
    this.ivClose = ivClose;
    this.ivCoin = ivCoin;
    this.tvCancel = tvCancel;
    this.tvReward = tvReward;
    this.tvTip1 = tvTip1;
    this.tvTip2 = tvTip2;
    this.tvTitle = tvTitle;
    this.tvTry = tvTry;
    this.vBg = vBg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateWalletBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false and the root is added by hand, so the returned view is
    // the layout root rather than the parent. Passing attachToParent true with a null parent fails
    // with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_create_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateWalletBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // Casting first means a root of any other type throws ClassCastException before any child
      // lookup runs.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.iv_bg;
      // findChildViewById searches the views beneath the root, not the root itself. Lookups run in
      // this fixed order, so only the first missing id is ever reported.
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_bit;
      ImageView ivBit = ViewBindings.findChildViewById(rootView, id);
      if (ivBit == null) {
        break missingId;
      }

      // The fully qualified R names the same class as the import, so this id equals the short form
      // R.id.iv_close.
      id = com.xworld.free.welfare.game.app.io.R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_coin;
      ImageView ivCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivCoin == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_reward;
      TextView tvReward = ViewBindings.findChildViewById(rootView, id);
      if (tvReward == null) {
        break missingId;
      }

      id = R.id.tv_tip1;
      TextView tvTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_tip2;
      TextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip2 == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_try;
      TextView tvTry = ViewBindings.findChildViewById(rootView, id);
      if (tvTry == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new DialogCreateWalletBinding((ConstraintLayout) rootView, layout, ivBg, ivBit,
          ivClose, ivCoin, tvCancel, tvReward, tvTip1, tvTip2, tvTitle, tvTry, vBg);
    }
    // Example: if iv_bit is absent, id still holds R.id.iv_bit, so the message ends with its full
    // resource name in the form package:id/iv_bit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
