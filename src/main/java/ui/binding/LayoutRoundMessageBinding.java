/*
 * Binds layout_round_message, a FrameLayout root holding a TextView msg and a plain View oval, to
 * final fields. inflate builds the tree and calls bind, which throws a NullPointerException naming
 * the first of the two ids it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class LayoutRoundMessageBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView msg;

  @NonNull
  public final View oval;

  public LayoutRoundMessageBinding(@NonNull FrameLayout rootView, @NonNull TextView msg,
      @NonNull View oval) {
    this.rootView = rootView;
    this.msg = msg;
    this.oval = oval;
  }

  @NonNull
  public static LayoutRoundMessageBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root's layout params come from parent;
    // addView runs only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_round_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRoundMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break skips the return, leaving id at the lookup that failed, so the message names msg or
    // oval.
    missingId: {
      id = R.id.msg;
      TextView msg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.oval;
      // Typed as View, so no cast is applied and any view type with this id is accepted.
      View oval = ViewBindings.findChildViewById(rootView, id);
      if (oval == null) {
        break missingId;
      }

      return new LayoutRoundMessageBinding((FrameLayout) rootView, msg, oval);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
