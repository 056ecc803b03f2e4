/*
 * Holds typed references to the listitem_wallet_record layout: a ConstraintLayout root with a logo
 * and date, reason, tokenValue and usdtValue texts. inflate builds the layout and passes its root
 * to bind, which looks each child up by id in a fixed order and either returns the holder or
 * throws naming the first missing id.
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

public final class WalletRecordItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView reason;

  @NonNull
  public final TextView tokenValue;

  @NonNull
  public final TextView usdtValue;

  public WalletRecordItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull ImageView logo, @NonNull TextView reason, @NonNull TextView tokenValue,
      @NonNull TextView usdtValue) {
    this.rootView = rootView;
    this.date = date;
    this.logo = logo;
    this.reason = reason;
    this.tokenValue = tokenValue;
    this.usdtValue = usdtValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; when attachToParent is true the root is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.listitem_wallet_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletRecordItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it on the view that was not found.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.reason;
      TextView reason = ViewBindings.findChildViewById(rootView, id);
      if (reason == null) {
        break missingId;
      }

      id = R.id.token_value;
      TextView tokenValue = ViewBindings.findChildViewById(rootView, id);
      if (tokenValue == null) {
        break missingId;
      }

      id = R.id.usdt_value;
      TextView usdtValue = ViewBindings.findChildViewById(rootView, id);
      if (usdtValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new WalletRecordItemBinding((ConstraintLayout) rootView, date, logo, reason,
          tokenValue, usdtValue);
    }
    // Reached only via a break; if reason and usdt_value were both absent, only reason would be
    // named, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
