/*
 * Binds the network error layout's one required child. bind looks the button up by id and, when it
 * is absent, throws with that id's resource name.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

/**
 * Holds the views of the web page error layout (adfly_webview_network_error), included in
 * fragment_tab_web as webview_error: the root and the reload button.
 */
public final class WebviewErrorBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button reloadButton;

  public WebviewErrorBinding(@NonNull LinearLayout rootView, @NonNull Button reloadButton) {
    this.rootView = rootView;
    this.reloadButton = reloadButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewErrorBinding bind(@NonNull View rootView) {
    int id = R.id.btn_net_setting;
    // The generic lookup infers Button here, so no cast is written.
    Button reloadButton = ViewBindings.findChildViewById(rootView, id);
    if (reloadButton != null) {
      // The root is cast unchecked; a root that is not a LinearLayout throws ClassCastException.
      return new WebviewErrorBinding((LinearLayout) rootView, reloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
