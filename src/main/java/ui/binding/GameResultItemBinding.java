/*
 * Gives typed access to the twelve child views of the item_dialog_game_result layout under a
 * FrameLayout root. inflate creates the tree, using the parent only for layout parameters, and
 * then delegates to bind. bind looks up every required child in a fixed order and builds the
 * binding only when all twelve are found. Otherwise it throws a NullPointerException naming the
 * first missing id. Only the three-argument inflate is declared, so callers always pass a parent,
 * or null, and the attach flag themselves.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class GameResultItemBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clResult;

  @NonNull
  public final ConstraintLayout clUserResult;

  @NonNull
  public final ImageView ivCrown;

  @NonNull
  public final ImageView ivUserLogo;

  @NonNull
  public final ImageView ivUserRank;

  @NonNull
  public final ImageView ivWinValue;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserRank;

  @NonNull
  public final TextView tvUserResult;

  @NonNull
  public final TextView tvUserValue;

  @NonNull
  public final TextView tvWin;

  @NonNull
  public final TextView tvWinValue;

  public GameResultItemBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clResult,
      @NonNull ConstraintLayout clUserResult, @NonNull ImageView ivCrown,
      @NonNull ImageView ivUserLogo, @NonNull ImageView ivUserRank, @NonNull ImageView ivWinValue,
      @NonNull TextView tvUserName, @NonNull TextView tvUserRank, @NonNull TextView tvUserResult,
      @NonNull TextView tvUserValue, @NonNull TextView tvWin, @NonNull TextView tvWinValue) {
    this.rootView = rootView;
    this.clResult = clResult;
    this.clUserResult = clUserResult;
    this.ivCrown = ivCrown;
    this.ivUserLogo = ivUserLogo;
    this.ivUserRank = ivUserRank;
    this.ivWinValue = ivWinValue;
    this.tvUserName = tvUserName;
    this.tvUserRank = tvUserRank;
    this.tvUserResult = tvUserResult;
    this.tvUserValue = tvUserValue;
    this.tvWin = tvWin;
    this.tvWinValue = tvWinValue;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameResultItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, so it returns the item's own root and
    // bind receives that root rather than the parent. Attaching is done by addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_dialog_game_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameResultItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup so that a break always carries the id of the view that was not
    // found. For example, if iv_crown is absent, the first two lookups succeed and the message
    // names iv_crown.
    missingId: {
      id = R.id.cl_result;
      // findChildViewById searches below the root rather than the root itself, so none of these
      // ids can match the FrameLayout.
      ConstraintLayout clResult = ViewBindings.findChildViewById(rootView, id);
      if (clResult == null) {
        break missingId;
      }

      id = R.id.cl_user_result;
      ConstraintLayout clUserResult = ViewBindings.findChildViewById(rootView, id);
      if (clUserResult == null) {
        break missingId;
      }

      id = R.id.iv_crown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.iv_user_logo;
      ImageView ivUserLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivUserLogo == null) {
        break missingId;
      }

      id = R.id.iv_user_rank;
      ImageView ivUserRank = ViewBindings.findChildViewById(rootView, id);
      if (ivUserRank == null) {
        break missingId;
      }

      id = R.id.iv_win_value;
      ImageView ivWinValue = ViewBindings.findChildViewById(rootView, id);
      if (ivWinValue == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_user_rank;
      TextView tvUserRank = ViewBindings.findChildViewById(rootView, id);
      if (tvUserRank == null) {
        break missingId;
      }

      id = R.id.tv_user_result;
      TextView tvUserResult = ViewBindings.findChildViewById(rootView, id);
      if (tvUserResult == null) {
        break missingId;
      }

      id = R.id.tv_user_value;
      TextView tvUserValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUserValue == null) {
        break missingId;
      }

      id = R.id.tv_win;
      TextView tvWin = ViewBindings.findChildViewById(rootView, id);
      if (tvWin == null) {
        break missingId;
      }

      id = R.id.tv_win_value;
      TextView tvWinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWinValue == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new GameResultItemBinding((FrameLayout) rootView, clResult, clUserResult, ivCrown,
          ivUserLogo, ivUserRank, ivWinValue, tvUserName, tvUserRank, tvUserResult, tvUserValue,
          tvWin, tvWinValue);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
