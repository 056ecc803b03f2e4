/*
 * Binds a guide layout into one object: a ConstraintLayout root and one animation view. inflate
 * inflates it detached, optionally attaches it to the parent, and passes the root to bind. bind
 * requires the view with id lav_finger and otherwise throws a NullPointerException naming that id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;

public final class LayoutGuideNew6Binding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; the constructor receives the one cast root for both.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final LottieAnimationView fingerAnimation;

  public LayoutGuideNew6Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull LottieAnimationView fingerAnimation) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.fingerAnimation = fingerAnimation;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static LayoutGuideNew6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuideNew6Binding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, because the root is added by hand.
    View root = inflater.inflate(R.layout.layout_guide_new6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuideNew6Binding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root of another type throws ClassCastException before the
    // lav_finger check runs.
    ConstraintLayout containerLayout = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.lav_finger;
      LottieAnimationView fingerAnimation = ViewBindings.findChildViewById(rootView, id);
      if (fingerAnimation == null) {
        break missingId;
      }

      return new LayoutGuideNew6Binding(containerLayout, containerLayout, fingerAnimation);
    }
    // Only one lookup exists, so when this line is reached, id always holds R.id.lav_finger.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
