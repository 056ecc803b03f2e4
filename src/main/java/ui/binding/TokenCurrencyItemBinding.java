/*
 * Binds the token currency list item layout to an object with its ConstraintLayout root and six
 * children: five text views (balance, balanceUsdt, chain, multiChain, symbol) and a logo image.
 * inflate builds R.layout.listitem_token_currency and hands the root to bind. bind resolves the
 * children in order and throws a NullPointerException naming the first that is missing.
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

public final class TokenCurrencyItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView balanceUsdt;

  @NonNull
  public final TextView chain;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView multiChain;

  @NonNull
  public final TextView symbol;

  public TokenCurrencyItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView balance,
      @NonNull TextView balanceUsdt, @NonNull TextView chain, @NonNull ImageView logo,
      @NonNull TextView multiChain, @NonNull TextView symbol) {
    this.rootView = rootView;
    this.balance = balance;
    this.balanceUsdt = balanceUsdt;
    this.chain = chain;
    this.logo = logo;
    this.multiChain = multiChain;
    this.symbol = symbol;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists, so callers must pass parent explicitly, with null
   * allowed when attachToParent is false.
   */
  @NonNull
  public static TokenCurrencyItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root itself; attaching, if asked for,
    // happens in the next step.
    View root = inflater.inflate(R.layout.listitem_token_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenCurrencyItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves it on the failed view: with balance and
    // balance_usdt present but chain absent, the exception reports chain's identifier.
    missingId: {
      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balance_usdt;
      TextView balanceUsdt = ViewBindings.findChildViewById(rootView, id);
      if (balanceUsdt == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.chain;
      TextView chain = ViewBindings.findChildViewById(rootView, id);
      if (chain == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.multi_chain;
      TextView multiChain = ViewBindings.findChildViewById(rootView, id);
      if (multiChain == null) {
        break missingId;
      }

      id = R.id.symbol;
      TextView symbol = ViewBindings.findChildViewById(rootView, id);
      if (symbol == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new TokenCurrencyItemBinding((ConstraintLayout) rootView, balance, balanceUsdt, chain,
          logo, multiChain, symbol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
