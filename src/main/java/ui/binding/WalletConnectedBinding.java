/*
 * Binds the wallet connected fragment layout to an object holding its LinearLayout root and six
 * children: a disconnect button, a network row with a logo and name, a title and a URL text.
 * inflate creates R.layout.fragment_wallet_connected and passes the root to bind, and bind also
 * accepts a root inflated elsewhere. Lookups run in a fixed order, and the first missing child
 * ends binding with a NullPointerException that names it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class WalletConnectedBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDisconnect;

  /**
   * The network row is itself a LinearLayout; networkLogo and networkName are looked up from the
   * root like every other child, not from this row.
   */
  @NonNull
  public final LinearLayout network;

  @NonNull
  public final ImageView networkLogo;

  @NonNull
  public final TextView networkName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  public WalletConnectedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDisconnect, @NonNull LinearLayout network,
      @NonNull ImageView networkLogo, @NonNull TextView networkName, @NonNull TextView tvTitle,
      @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.btnDisconnect = btnDisconnect;
    this.network = network;
    this.networkLogo = networkLogo;
    this.networkName = networkName;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletConnectedBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated LinearLayout as the returned root, while parent, when
    // non-null, still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_wallet_connected, parent, false);
    // A true attachToParent with a null parent fails in addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletConnectedBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on a break, it names the failed view; a layout
    // lacking network_logo exits here with id equal to R.id.network_logo.
    missingId: {
      id = R.id.btn_disconnect;
      AppCompatButton btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.network;
      LinearLayout network = ViewBindings.findChildViewById(rootView, id);
      if (network == null) {
        break missingId;
      }

      id = R.id.network_logo;
      ImageView networkLogo = ViewBindings.findChildViewById(rootView, id);
      if (networkLogo == null) {
        break missingId;
      }

      id = R.id.network_name;
      TextView networkName = ViewBindings.findChildViewById(rootView, id);
      if (networkName == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      return new WalletConnectedBinding((LinearLayout) rootView, btnDisconnect, network,
          networkLogo, networkName, tvTitle, tvUrl);
    }
    // getResourceName converts the failing id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
