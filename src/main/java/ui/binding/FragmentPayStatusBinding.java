/*
 * Binds the views of a payment status screen into final fields. inflate builds the tree from the
 * fragment_pay_status layout and passes its root to bind. bind finds each required child by id,
 * throws if any is absent, and otherwise casts the root to ConstraintLayout for the instance that
 * getRoot returns.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentPayStatusBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Named cl_pay in snake case, unlike the other fields, yet bound like them from R.id.cl_pay.
   */
  @NonNull
  public final ConstraintLayout cl_pay;

  @NonNull
  public final ConstraintLayout clPayment;

  @NonNull
  public final ImageView ivBack;

  /**
   * Binding yields only the RecyclerView reference; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView rvPay;

  @NonNull
  public final TextView tvApp;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPayStatus;

  @NonNull
  public final TextView tvPayValue;

  @NonNull
  public final TextView tvShop;

  @NonNull
  public final TextView tvShopName;

  @NonNull
  public final TextView tvXusd1;

  @NonNull
  public final TextView tvXusdDo;

  @NonNull
  public final TextView tvXworld;

  /**
   * Argument order must match the field list. cl_pay and clPayment are both ConstraintLayouts, so
   * exchanging them compiles yet binds them backwards.
   */
  public FragmentPayStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cl_pay, @NonNull ConstraintLayout clPayment,
      @NonNull ImageView ivBack, @NonNull RecyclerView rvPay, @NonNull TextView tvApp,
      @NonNull TextView tvPay, @NonNull TextView tvPayStatus, @NonNull TextView tvPayValue,
      @NonNull TextView tvShop, @NonNull TextView tvShopName, @NonNull TextView tvXusd1,
      @NonNull TextView tvXusdDo, @NonNull TextView tvXworld) {
    this.rootView = rootView;
    this.cl_pay = cl_pay;
    this.clPayment = clPayment;
    this.ivBack = ivBack;
    this.rvPay = rvPay;
    this.tvApp = tvApp;
    this.tvPay = tvPay;
    this.tvPayStatus = tvPayStatus;
    this.tvPayValue = tvPayValue;
    this.tvShop = tvShop;
    this.tvShopName = tvShopName;
    this.tvXusd1 = tvXusd1;
    this.tvXusdDo = tvXusdDo;
    this.tvXworld = tvXworld;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout params are not resolved against a container and the
    // view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayStatusBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; with true the inflater would return
    // the parent, and bind would run on the wrong view. When attachToParent is set, the root is
    // added by hand instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pay_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayStatusBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // Children are checked top to bottom in this order; the first null ends the search and later
      // ids are never examined.
      id = R.id.cl_pay;
      ConstraintLayout cl_pay = ViewBindings.findChildViewById(rootView, id);
      if (cl_pay == null) {
        break missingId;
      }

      id = R.id.cl_payment;
      ConstraintLayout clPayment = ViewBindings.findChildViewById(rootView, id);
      if (clPayment == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_pay;
      RecyclerView rvPay = ViewBindings.findChildViewById(rootView, id);
      if (rvPay == null) {
        break missingId;
      }

      id = R.id.tv_app;
      TextView tvApp = ViewBindings.findChildViewById(rootView, id);
      if (tvApp == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_pay_status;
      TextView tvPayStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPayStatus == null) {
        break missingId;
      }

      id = R.id.tv_pay_value;
      TextView tvPayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPayValue == null) {
        break missingId;
      }

      id = R.id.tv_shop;
      TextView tvShop = ViewBindings.findChildViewById(rootView, id);
      if (tvShop == null) {
        break missingId;
      }

      id = R.id.tv_shop_name;
      TextView tvShopName = ViewBindings.findChildViewById(rootView, id);
      if (tvShopName == null) {
        break missingId;
      }

      id = R.id.tv_xusd1;
      TextView tvXusd1 = ViewBindings.findChildViewById(rootView, id);
      if (tvXusd1 == null) {
        break missingId;
      }

      id = R.id.tv_xusd_do;
      TextView tvXusdDo = ViewBindings.findChildViewById(rootView, id);
      if (tvXusdDo == null) {
        break missingId;
      }

      id = R.id.tv_xworld;
      TextView tvXworld = ViewBindings.findChildViewById(rootView, id);
      if (tvXworld == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root is a ConstraintLayout. It runs after every
      // lookup, so a wrong root type surfaces as ClassCastException, not as a missing-view error.
      return new FragmentPayStatusBinding((ConstraintLayout) rootView, cl_pay, clPayment, ivBack,
          rvPay, tvApp, tvPay, tvPayStatus, tvPayValue, tvShop, tvShopName, tvXusd1, tvXusdDo,
          tvXworld);
    }
    // getResourceName throws Resources.NotFoundException if rootView's resources do not know the
    // id, and that exception replaces the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
