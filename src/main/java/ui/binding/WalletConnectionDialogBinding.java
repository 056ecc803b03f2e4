/*
 * Holds typed references to the fragment_wallet_connection_dialog layout: a LinearLayout root with
 * back and cancel images and a FrameLayout container. The inflate overloads inflate the layout and
 * give its root to bind, which finds the three children by id in order and either builds the
 * holder or throws naming the first absent one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class WalletConnectionDialogBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final FrameLayout fragmentContainer;

  public WalletConnectionDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull ImageView cancel, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.back = back;
    this.cancel = cancel;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletConnectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletConnectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment, if asked for, happens via addView below, so a null parent is only allowed when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_wallet_connection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletConnectionDialogBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still naming that view; only when all three are found does
    // the block return.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new WalletConnectionDialogBinding((LinearLayout) rootView, back, cancel,
          fragmentContainer);
    }
    // With back missing, the checks stop there and the message names back even if cancel is
    // missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
