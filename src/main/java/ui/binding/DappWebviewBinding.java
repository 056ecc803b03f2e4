/*
 * Wraps the fragment_dapp_webview layout, which holds a Web3View under a ConstraintLayout root, in
 * an object with typed references. inflate builds the view tree and hands it to bind, which looks
 * up the required child and either returns the binding or throws a NullPointerException naming the
 * missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltalor.app.web3.Web3View;
import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class DappWebviewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Web3View webview;

  public DappWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull Web3View webview) {
    this.rootView = rootView;
    this.webview = webview;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DappWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DappWebviewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater returns the layout's own root rather than the parent, and
    // the parent only supplies layout parameters. Attaching happens below, so a true flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_dapp_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DappWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      Web3View webview = ViewBindings.findChildViewById(rootView, R.id.webview);
      if (webview == null) {
        id = R.id.webview;
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new DappWebviewBinding((ConstraintLayout) rootView, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
