/*
 * Binds the views of a list-item layout whose root is a ConstraintLayout. inflate builds the tree
 * and calls bind. bind looks up five descendants by id and throws a NullPointerException naming
 * the first one that is missing.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

public final class WalletTokenItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView balanceUsdt;

  @NonNull
  public final TextView changePercent;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView symbol;

  /**
   * Stores the views as given; bind calls it only once every lookup has returned a view.
   */
  public WalletTokenItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView balance,
      @NonNull TextView balanceUsdt, @NonNull TextView changePercent, @NonNull ImageView logo,
      @NonNull TextView symbol) {
    this.rootView = rootView;
    this.balance = balance;
    this.balanceUsdt = balanceUsdt;
    this.changePercent = changePercent;
    this.logo = logo;
    this.symbol = symbol;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletTokenItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, with parent used only for layout params. With
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.listitem_wallet_token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletTokenItemBinding bind(@NonNull View rootView) {
    // Keeps the current lookup's id so it is still set after a break.
    int id;
    missingId: {
      id = R.id.balance;
      // Lookups cover only descendants of the root, and a view of another type with this id throws
      // ClassCastException.
      TextView balance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balance_usdt;
      TextView balanceUsdt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (balanceUsdt == null) {
        break missingId;
      }

      id = R.id.change_percent;
      TextView changePercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changePercent == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.symbol;
      TextView symbol = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (symbol == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups have passed.
      return new WalletTokenItemBinding((ConstraintLayout) rootView, balance, balanceUsdt,
          changePercent, logo, symbol);
    }
    // Only reached by a break; the saved id becomes a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
