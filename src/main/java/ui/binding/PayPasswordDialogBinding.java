/*
 * Binds the payment password dialog layout, giving typed access to its code entry view, digit
 * keyboard, submit text, close icon, and its loading, value and balance sections. The layout is
 * inflated and passed to bind, which looks up twenty children one by one and stops at the first
 * missing one with an exception naming its resource. Only when all twenty are present is the
 * binding constructed. The result holds references only and has no behaviour of its own beyond
 * returning its root.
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

import pro.xworld.app.pay.CodeInputView;
import pro.xworld.app.pay.DigitBoardView;

import androidx.viewbinding.ViewBindings;

public final class PayPasswordDialogBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  /**
   * bind casts the found view to CodeInputView, so the civ_password element must be that class or
   * a subclass, or a ClassCastException results.
   */
  @NonNull
  public final CodeInputView passwordInput;

  @NonNull
  public final ConstraintLayout payContent;

  /**
   * bind casts the view to DigitBoardView, so the dbv_board element must be of that type.
   */
  @NonNull
  public final DigitBoardView digitBoard;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView tip1Text;

  @NonNull
  public final TextView tip2Text;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout valueLayout;

  /**
   * Bound from iv_usdt_balance_un. The field name drops the _un part of the id, so searching by
   * field name will not find the id.
   */
  @NonNull
  public final ImageView usdtBalanceIcon;

  @NonNull
  public final TextView usdtBalanceNameText;

  @NonNull
  public final TextView usdtBalanceText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ImageView usdtIcon;

  /**
   * Bound from the id named view. bind applies no cast to it, so any view type with that id is
   * accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView usdtText;

  /**
   * Bound from view_usdt, and likewise not cast, so any view type is accepted.
   */
  @NonNull
  public final View usdtDivider;

  /**
   * Parameters follow bind's alphabetical lookup order, which differs from field order.
   * submitButton is second because act_pay_submit is looked up first. Many parameters are
   * TextViews side by side, so swapping two positional arguments compiles but binds the wrong
   * views.
   */
  public PayPasswordDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView submitButton, @NonNull CodeInputView passwordInput,
      @NonNull ConstraintLayout payContent, @NonNull ConstraintLayout loadingLayout,
      @NonNull ConstraintLayout valueLayout, @NonNull DigitBoardView digitBoard,
      @NonNull ImageView closeIcon, @NonNull ImageView loadingIcon, @NonNull ImageView usdtIcon,
      @NonNull ImageView usdtBalanceIcon, @NonNull TextView loadingText,
      @NonNull TextView tip1Text, @NonNull TextView tip2Text, @NonNull TextView titleText,
      @NonNull TextView usdtText, @NonNull TextView usdtBalanceText,
      @NonNull TextView usdtBalanceNameText, @NonNull TextView valueText, @NonNull View divider,
      @NonNull View usdtDivider) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.passwordInput = passwordInput;
    this.payContent = payContent;
    this.digitBoard = digitBoard;
    this.loadingIcon = loadingIcon;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
    this.submitButton = submitButton;
    this.tip1Text = tip1Text;
    this.tip2Text = tip2Text;
    this.titleText = titleText;
    this.valueLayout = valueLayout;
    this.usdtBalanceIcon = usdtBalanceIcon;
    this.usdtBalanceNameText = usdtBalanceNameText;
    this.usdtBalanceText = usdtBalanceText;
    this.valueText = valueText;
    this.usdtIcon = usdtIcon;
    this.divider = divider;
    this.usdtText = usdtText;
    this.usdtDivider = usdtDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayPasswordDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created without a parent and stays detached from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayPasswordDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false returns the inflated root itself. The manual addView keeps that root as what
    // bind receives, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pay_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayPasswordDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Suppose every view up to tv_pay_title exists but tv_usdt is absent. Then id holds
    // R.id.tv_usdt at the break, the five remaining lookups are skipped, and the message names
    // tv_usdt.
    missingId: {
      id = R.id.act_pay_submit;
      TextView actPaySubmit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actPaySubmit == null) {
        break missingId;
      }

      id = R.id.civ_password;
      CodeInputView civPassword = (CodeInputView) ViewBindings.findChildViewById(rootView, id);
      if (civPassword == null) {
        break missingId;
      }

      id = R.id.cl_pay_content;
      ConstraintLayout clPayContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPayContent == null) {
        break missingId;
      }

      id = R.id.cl_pay_loading;
      ConstraintLayout loadingLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.cl_pay_value;
      ConstraintLayout valueLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (valueLayout == null) {
        break missingId;
      }

      id = R.id.dbv_board;
      DigitBoardView dbvBoard = (DigitBoardView) ViewBindings.findChildViewById(rootView, id);
      if (dbvBoard == null) {
        break missingId;
      }

      id = R.id.iv_pay_close;
      ImageView ivPayClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPayClose == null) {
        break missingId;
      }

      id = R.id.iv_pay_loading;
      ImageView ivPayLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPayLoading == null) {
        break missingId;
      }

      id = R.id.iv_pay_usdt;
      ImageView ivPayUsdt = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPayUsdt == null) {
        break missingId;
      }

      id = R.id.iv_usdt_balance_un;
      ImageView ivUsdtBalanceUn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUsdtBalanceUn == null) {
        break missingId;
      }

      id = R.id.tv_pay_loading;
      TextView tvPayLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayLoading == null) {
        break missingId;
      }

      id = R.id.tv_pay_tip1;
      TextView tvPayTip1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayTip1 == null) {
        break missingId;
      }

      id = R.id.tv_pay_tip2;
      TextView tvPayTip2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayTip2 == null) {
        break missingId;
      }

      id = R.id.tv_pay_title;
      TextView tvPayTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayTitle == null) {
        break missingId;
      }

      id = R.id.tv_usdt;
      TextView tvUsdt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsdt == null) {
        break missingId;
      }

      id = R.id.tv_usdt_balance;
      TextView tvUsdtBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsdtBalance == null) {
        break missingId;
      }

      id = R.id.tv_usdt_balance_name;
      TextView tvUsdtBalanceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsdtBalanceName == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The fully qualified R here is the same class as the imported R. The id is simply named
      // view.
      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_usdt;
      View viewUsdt = ViewBindings.findChildViewById(rootView, id);
      if (viewUsdt == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all twenty lookups succeed. A wrong root
      // type therefore shows up as ClassCastException, not as the missing-view message.
      return new PayPasswordDialogBinding((ConstraintLayout) rootView, actPaySubmit, civPassword,
          clPayContent, loadingLayout, valueLayout, dbvBoard, ivPayClose, ivPayLoading, ivPayUsdt,
          ivUsdtBalanceUn, tvPayLoading, tvPayTip1, tvPayTip2, tvPayTitle, tvUsdt, tvUsdtBalance,
          tvUsdtBalanceName, tvValue, view, viewUsdt);
    }
    // The message carries the resource name rather than the bare integer, which makes the absent
    // view identifiable in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
