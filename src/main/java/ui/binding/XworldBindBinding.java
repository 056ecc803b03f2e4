/*
 * Holds typed references to the ten required child views of the activity_xworld_bind layout plus
 * its ConstraintLayout root. These are an account panel, back, icon and loading images, five text
 * views and one plain view. inflate creates the tree and passes it to bind, which resolves the
 * children in declaration order. bind either constructs the binding or throws a
 * NullPointerException naming the first id not found. The single-argument inflate is for callers
 * with no parent and never attaches.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class XworldBindBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAccount;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBindTitle;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final View view;

  public XworldBindBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clAccount,
      @NonNull ImageView ivBack, @NonNull ImageView ivIcon, @NonNull ImageView ivLoading,
      @NonNull TextView tvAddress, @NonNull TextView tvBindTitle, @NonNull TextView tvNickName,
      @NonNull TextView tvSure, @NonNull TextView tvUserId, @NonNull View view) {
    this.rootView = rootView;
    this.clAccount = clAccount;
    this.ivBack = ivBack;
    this.ivIcon = ivIcon;
    this.ivLoading = ivLoading;
    this.tvAddress = tvAddress;
    this.tvBindTitle = tvBindTitle;
    this.tvNickName = tvNickName;
    this.tvSure = tvSure;
    this.tvUserId = tvUserId;
    this.view = view;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XworldBindBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a parent, and the false
    // flag keeps addView from running.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XworldBindBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false argument defers attaching to the addView call below, so bind always receives the
    // inflated layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_xworld_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XworldBindBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so breaking out leaves id naming exactly the view
    // that failed. With tv_address missing, the four image and layout lookups pass and the message
    // names tv_address.
    missingId: {
      id = R.id.cl_account;
      ConstraintLayout clAccount = ViewBindings.findChildViewById(rootView, id);
      if (clAccount == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_bind_title;
      TextView tvBindTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBindTitle == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a different root type throws ClassCastException
      // instead of the missing-view exception.
      return new XworldBindBinding((ConstraintLayout) rootView, clAccount, ivBack, ivIcon,
          ivLoading, tvAddress, tvBindTitle, tvNickName, tvSure, tvUserId, view);
    }
    // getResourceName gives the full resource name of the missing id, and the message built from
    // it is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
