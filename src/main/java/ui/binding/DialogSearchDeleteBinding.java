/*
 * Holds typed references to the views of the dialog_search_delete layout: a close image, the texts
 * tvCancel, tvSure, tvTitle and tvSubTitle, and a plain View named separatorView, all beneath a
 * ConstraintLayout root. Both inflate overloads build the view tree unattached and pass it to
 * bind, which is also the way in for a view that is already inflated. bind looks up each child id
 * in a fixed order and either returns a filled instance or throws a NullPointerException naming
 * the first id it could not find, so an instance made by bind holds no null view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class DialogSearchDeleteBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View separatorView;

  public DialogSearchDeleteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView tvCancel, @NonNull TextView tvSubTitle, @NonNull TextView tvSure,
      @NonNull TextView tvTitle, @NonNull View separatorView) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvCancel = tvCancel;
    this.tvSubTitle = tvSubTitle;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
    this.separatorView = separatorView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static DialogSearchDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root gets no layout params from a parent;
    // passing true here would fail.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchDeleteBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params and the call returns the
    // layout's own root, not the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_search_delete, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchDeleteBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // Lookups stop at the first miss: if iv_close is found but tv_cancel is not, the block exits
    // with id equal to R.id.tv_cancel and tv_sub_title onward are never searched.
    missingId: {
      id = com.xworld.free.welfare.game.app.io.R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      // The root is cast only after all six children are found, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new DialogSearchDeleteBinding((ConstraintLayout) rootView, ivClose, tvCancel,
          tvSubTitle, tvSure, tvTitle, separatorView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
