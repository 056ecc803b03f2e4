/*
 * Binds the views of a list-item layout whose root is a PostImpView, exposing nineteen final
 * fields. inflate builds the tree and calls bind. bind looks up seventeen descendants by id in a
 * fixed order and casts each to its expected type. A missing view ends the search at once, and a
 * NullPointerException names its resource. The root is not looked up. It is cast directly and
 * stored twice, as rootView and as postView, so both fields always point to the same object.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.widget.PostImpView;

/**
 * Every field is final and assigned once in the constructor, so an instance stays tied to the
 * single tree passed to bind.
 */
public final class SocialWeb3ItemBinding {
  @NonNull
  public final PostImpView rootView;

  @NonNull
  public final ConstraintLayout socialLayout;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final ImageView commentImage;

  @NonNull
  public final ImageView postImage;

  @NonNull
  public final ImageView likeImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView playImage;

  /**
   * The same object as rootView; see the cast in bind.
   */
  @NonNull
  public final PostImpView postView;

  @NonNull
  public final RelativeLayout commentLayout;

  @NonNull
  public final RelativeLayout likeLayout;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final View headerDivider;

  /**
   * Assigns the arguments without checks; bind is the only code shown here that calls it, and it
   * does so only after all seventeen lookups return non-null views.
   */
  public SocialWeb3ItemBinding(@NonNull PostImpView rootView,
      @NonNull ConstraintLayout socialLayout, @NonNull FrameLayout mediaContainer,
      @NonNull ImageView addImage, @NonNull ImageView commentImage, @NonNull ImageView postImage,
      @NonNull ImageView likeImage, @NonNull ImageView logoImage, @NonNull ImageView playImage,
      @NonNull PostImpView postView, @NonNull RelativeLayout commentLayout,
      @NonNull RelativeLayout likeLayout, @NonNull TextView commentCount,
      @NonNull TextView contentText, @NonNull TextView likeCount, @NonNull TextView nameText,
      @NonNull TextView timeText, @NonNull View footerDivider, @NonNull View headerDivider) {
    this.rootView = rootView;
    this.socialLayout = socialLayout;
    this.mediaContainer = mediaContainer;
    this.addImage = addImage;
    this.commentImage = commentImage;
    this.postImage = postImage;
    this.likeImage = likeImage;
    this.logoImage = logoImage;
    this.playImage = playImage;
    this.postView = postView;
    this.commentLayout = commentLayout;
    this.likeLayout = likeLayout;
    this.commentCount = commentCount;
    this.contentText = contentText;
    this.likeCount = likeCount;
    this.nameText = nameText;
    this.timeText = timeText;
    this.footerDivider = footerDivider;
    this.headerDivider = headerDivider;
  }

  /**
   * Returns the root PostImpView, which is also postView.
   */
  @NonNull
  public PostImpView getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialWeb3ItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; a non-null parent only lends layout params to
    // the root.
    View root = inflater.inflate(R.layout.item_social_web3, parent, false);
    // Attaching is done by hand, so attachToParent true with a null parent throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialWeb3ItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so it survives a break and names the missing view.
    int id;
    // Lookups run in the order listed, so when several views are absent, only the first one in
    // this order is reported.
    missingId: {
      id = R.id.cl_social;
      ConstraintLayout socialLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (socialLayout == null) {
        break missingId;
      }

      id = R.id.fl_media;
      // Each cast trusts the layout; a view with the right id but another type throws
      // ClassCastException instead of breaking out.
      FrameLayout mediaContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.iv_social_add;
      ImageView addImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.iv_social_comment;
      ImageView commentImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.iv_social_image;
      ImageView postImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.iv_social_like;
      ImageView likeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (likeImage == null) {
        break missingId;
      }

      id = R.id.iv_social_logo;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.iv_social_video_play;
      ImageView playImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      // Taken from the root because child lookups skip the root. The cast comes after eight
      // lookups have passed, so a root of another type only fails with ClassCastException here.
      PostImpView postView = (PostImpView) rootView;

      id = R.id.rl_social_comment;
      // Lookups resume after the root cast with the same id-then-check pattern.
      RelativeLayout commentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.rl_social_like;
      RelativeLayout likeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.tv_social_comment;
      TextView commentCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.tv_social_content;
      TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_social_like;
      TextView likeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.tv_social_name;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_social_time;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.v_footer;
      // Both divider views are typed only as View, so no cast can fail for them.
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.v_header;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      // postView fills both the rootView and postView slots.
      return new SocialWeb3ItemBinding(postView, socialLayout, mediaContainer,
          addImage, commentImage, postImage, likeImage, logoImage, playImage, postView,
          commentLayout, likeLayout, commentCount, contentText, likeCount, nameText, timeText,
          footerDivider, headerDivider);
    }
    // Only reached by a break; getResourceName turns the last assigned id into its full name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
