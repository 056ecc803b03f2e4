/*
 * Binds the wallet connection fragment layout to an object holding its FrameLayout root, a
 * LinearLayout named connectionsContainer and a text view named empty. inflate creates
 * R.layout.fragment_wallet_connection and passes the root to bind, which finds both children in
 * order and throws a NullPointerException naming the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class WalletConnectionBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout connectionsContainer;

  @NonNull
  public final TextView empty;

  public WalletConnectionBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout connectionsContainer, @NonNull TextView empty) {
    this.rootView = rootView;
    this.connectionsContainer = connectionsContainer;
    this.empty = empty;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletConnectionBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the FrameLayout root itself, which the cast in bind requires;
    // attachment is handled next.
    View root = inflater.inflate(R.layout.fragment_wallet_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletConnectionBinding bind(@NonNull View rootView) {
    int id;
    // If connections_container is present but empty is not, the block exits with id equal to
    // R.id.empty, and that id is what the exception reports.
    missingId: {
      id = R.id.connections_container;
      LinearLayout connectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectionsContainer == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      return new WalletConnectionBinding((FrameLayout) rootView, connectionsContainer, empty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
