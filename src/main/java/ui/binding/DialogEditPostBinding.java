/*
 * Holds typed references to a dialog layout's root LinearLayout and its three required children:
 * an ImageView and two TextViews. The inflate overloads build the layout and pass its root to
 * bind, which finds each child by id in order and throws on the first one that is absent, naming
 * it in the message.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class DialogEditPostBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivIndicator;

  @NonNull
  public final TextView tvSelectGraphic;

  @NonNull
  public final TextView tvSelectVideo;

  public DialogEditPostBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIndicator,
      @NonNull TextView tvSelectGraphic, @NonNull TextView tvSelectVideo) {
    this.rootView = rootView;
    this.ivIndicator = ivIndicator;
    this.tvSelectGraphic = tvSelectGraphic;
    this.tvSelectVideo = tvSelectVideo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so the inflated root gets no container layout params and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditPostBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached even when a parent is given, so bind gets the layout's own
    // root; a parent only supplies layout params. A non-null parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditPostBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves it set to the id of the first missing
    // view. For example, if tv_select_graphic is absent, tv_select_video is never looked up.
    missingId: {
      id = R.id.iv_indicator;
      ImageView ivIndicator = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_indicator);
      if (ivIndicator == null) {
        break missingId;
      }

      id = R.id.tv_select_graphic;
      TextView tvSelectGraphic = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_select_graphic);
      if (tvSelectGraphic == null) {
        break missingId;
      }

      id = R.id.tv_select_video;
      TextView tvSelectVideo = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_select_video);
      if (tvSelectVideo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogEditPostBinding((LinearLayout) rootView, ivIndicator, tvSelectGraphic,
          tvSelectVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
