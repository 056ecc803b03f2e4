/*
 * Binds the password dialog layout, a LinearLayout root holding three text views: inflate builds
 * R.layout.dialog_password, and bind resolves tv_bt, tv_sub_title and tv_title in that order into
 * the fields bt, subTitle and title. A missing id stops binding with a NullPointerException
 * carrying that id's resource name.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class DialogPasswordBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView bt;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  public DialogPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView bt,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bt = bt;
    this.subTitle = subTitle;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the new root itself, which bind needs; attaching happens
    // afterwards through addView, and only when requested.
    View root = inflater.inflate(R.layout.dialog_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordBinding bind(@NonNull View rootView) {
    // If tv_bt exists but tv_sub_title does not, id stays R.id.tv_sub_title and that name appears
    // in the exception.
    int id;
    // The first missing view breaks out to the error below.
    missingId: {
      id = R.id.tv_bt;
      TextView bt = ViewBindings.findChildViewById(rootView, id);
      if (bt == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type throws ClassCastException at this
      // cast.
      return new DialogPasswordBinding((LinearLayout) rootView, bt, subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
