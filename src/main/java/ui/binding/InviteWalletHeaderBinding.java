/*
 * Gives typed access to a view tree rooted at a ConstraintLayout with seventeen required children,
 * made up of frame, relative and linear containers, image views and text views. Unlike the other
 * bindings here, it offers only bind, so the caller must supply a tree that already exists. It
 * also has no getRoot, which leaves the public rootView field as the way to reach the root. bind
 * searches each id in a fixed order and throws on the first one that is missing. The root is kept
 * twice, as rootView and as constraintRoot.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class InviteWalletHeaderBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout inviteBox;

  @NonNull
  public final ImageView ivBuild;

  @NonNull
  public final ImageView ivInvite;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivOpenDrawer;

  @NonNull
  public final ImageView ivXct;

  @NonNull
  public final ImageView ivXusd;

  @NonNull
  public final LinearLayout llWallet;

  @NonNull
  public final FrameLayout messageBox;

  @NonNull
  public final RelativeLayout rlBuild;

  @NonNull
  public final RelativeLayout rlXct;

  @NonNull
  public final RelativeLayout rlXusd;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final TextView tvBuild;

  @NonNull
  public final TextView tvInviteBox;

  @NonNull
  public final TextView tvUnread;

  @NonNull
  public final TextView tvXct;

  @NonNull
  public final TextView tvXusd;

  /**
   * Takes every reference as given, with no null or identity checks. Passing a constraintRoot that
   * differs from rootView would break the equality that bind keeps.
   */
  public InviteWalletHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout inviteBox, @NonNull ImageView ivBuild, @NonNull ImageView ivInvite,
      @NonNull ImageView ivMessage, @NonNull ImageView ivOpenDrawer, @NonNull ImageView ivXct,
      @NonNull ImageView ivXusd, @NonNull LinearLayout llWallet, @NonNull FrameLayout messageBox,
      @NonNull RelativeLayout rlBuild, @NonNull RelativeLayout rlXct, @NonNull RelativeLayout rlXusd,
      @NonNull ConstraintLayout constraintRoot, @NonNull TextView tvBuild,
      @NonNull TextView tvInviteBox, @NonNull TextView tvUnread, @NonNull TextView tvXct,
      @NonNull TextView tvXusd) {
    this.rootView = rootView;
    this.inviteBox = inviteBox;
    this.ivBuild = ivBuild;
    this.ivInvite = ivInvite;
    this.ivMessage = ivMessage;
    this.ivOpenDrawer = ivOpenDrawer;
    this.ivXct = ivXct;
    this.ivXusd = ivXusd;
    this.llWallet = llWallet;
    this.messageBox = messageBox;
    this.rlBuild = rlBuild;
    this.rlXct = rlXct;
    this.rlXusd = rlXusd;
    this.constraintRoot = constraintRoot;
    this.tvBuild = tvBuild;
    this.tvInviteBox = tvInviteBox;
    this.tvUnread = tvUnread;
    this.tvXct = tvXct;
    this.tvXusd = tvXusd;
  }

  /**
   * Expects the header's own root, not a parent that contains it. Children are searched among the
   * descendants of the given view, and that view is cast to ConstraintLayout, which throws
   * ClassCastException for any other type.
   */
  @NonNull
  public static InviteWalletHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so it names the failing view at the break. For example, if the
    // first twelve lookups succeed and tv_build is absent, id is R.id.tv_build, the message names
    // it, and the four later ids are not searched.
    missingId: {
      id = R.id.invite_box;
      // findChildViewById returns null when no descendant of rootView carries this id.
      FrameLayout inviteBox = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.invite_box);
      if (inviteBox == null) {
        break missingId;
      }

      id = R.id.iv_build;
      ImageView ivBuild = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_build);
      if (ivBuild == null) {
        break missingId;
      }

      id = R.id.iv_invite;
      ImageView ivInvite = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_invite);
      if (ivInvite == null) {
        break missingId;
      }

      id = R.id.iv_message;
      ImageView ivMessage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_message);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.iv_open_drawer;
      ImageView ivOpenDrawer = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_open_drawer);
      if (ivOpenDrawer == null) {
        break missingId;
      }

      id = R.id.iv_xct;
      ImageView ivXct = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_xct);
      if (ivXct == null) {
        break missingId;
      }

      id = R.id.iv_xusd;
      ImageView ivXusd = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_xusd);
      if (ivXusd == null) {
        break missingId;
      }

      id = R.id.ll_wallet;
      LinearLayout llWallet = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_wallet);
      if (llWallet == null) {
        break missingId;
      }

      id = R.id.message_box;
      FrameLayout messageBox = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.message_box);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.rl_build;
      RelativeLayout rlBuild = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_build);
      if (rlBuild == null) {
        break missingId;
      }

      id = R.id.rl_xct;
      RelativeLayout rlXct = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_xct);
      if (rlXct == null) {
        break missingId;
      }

      id = R.id.rl_xusd;
      RelativeLayout rlXusd = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_xusd);
      if (rlXusd == null) {
        break missingId;
      }

      // This cast sits among the lookups but needs no check of its own, because the root is the
      // ConstraintLayout itself.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.id.tv_build;
      TextView tvBuild = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_build);
      if (tvBuild == null) {
        break missingId;
      }

      id = R.id.tv_invite_box;
      TextView tvInviteBox = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_invite_box);
      if (tvInviteBox == null) {
        break missingId;
      }

      id = R.id.tv_unread;
      TextView tvUnread = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_unread);
      if (tvUnread == null) {
        break missingId;
      }

      id = R.id.tv_xct;
      TextView tvXct = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_xct);
      if (tvXct == null) {
        break missingId;
      }

      id = R.id.tv_xusd;
      TextView tvXusd = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_xusd);
      if (tvXusd == null) {
        break missingId;
      }

      return new InviteWalletHeaderBinding((ConstraintLayout) rootView, inviteBox, ivBuild,
          ivInvite, ivMessage, ivOpenDrawer, ivXct, ivXusd, llWallet, messageBox, rlBuild, rlXct,
          rlXusd, constraintRoot, tvBuild, tvInviteBox, tvUnread, tvXct, tvXusd);
    }
    // getResourceName maps the numeric id to its package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
