/*
 * Binds the withdraw tip layout to typed fields. Both inflate forms create it, and bind looks up
 * the bubble and its text by id, throwing with the resource name of the first one absent.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

/**
 * Holds the views of layout_withdraw_tip: a ConstraintLayout root with the tip bubble (container)
 * holding the tip text.
 */
public final class WithdrawTipBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tipText;

  public WithdrawTipBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView tipText) {
    this.rootView = rootView;
    this.container = container;
    this.tipText = tipText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WithdrawTipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are dropped, since there is no parent to build
    // its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawTipBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated against the parent but attached by addView afterwards; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_withdraw_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawTipBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it at the first missing view; container is
    // checked before the tip text.
    missingId: {
      id = R.id.ll_container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tv_tip_text;
      TextView tipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      // Cast unchecked: a root other than a ConstraintLayout throws ClassCastException.
      return new WithdrawTipBinding((ConstraintLayout) rootView, container, tipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
