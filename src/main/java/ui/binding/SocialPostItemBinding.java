/*
 * Holds typed references to the views of the item_social layout: a PostImpView root, header and
 * footer views, name, logo, time and content texts, a media area with a video frame, video image
 * and play icon, a horizontal scroller for images, and like and comment rows each with an icon and
 * a text. inflate builds the layout and passes the root to bind, which fetches each child by id in
 * a fixed order and either returns the holder or throws naming the first absent id. The root
 * object is exposed twice, as rootView and as pivSocial.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.CusHorizontalScrollView;
import pro.xworld.app.widget.PostImpView;
import androidx.viewbinding.ViewBindings;

public final class SocialPostItemBinding {
  @NonNull
  public final PostImpView rootView;

  @NonNull
  public final ConstraintLayout clSocial;

  @NonNull
  public final ConstraintLayout flMedia;

  @NonNull
  public final FrameLayout flSocialVideo;

  @NonNull
  public final CusHorizontalScrollView hsvSocialImage;

  @NonNull
  public final LinearLayout items;

  @NonNull
  public final ImageView ivSocialAdd;

  @NonNull
  public final ImageView ivSocialComment;

  @NonNull
  public final ImageView ivSocialLike;

  @NonNull
  public final ImageView ivSocialLogo;

  @NonNull
  public final ImageView ivSocialVideo;

  @NonNull
  public final ImageView ivSocialVideoPlay;

  /**
   * Refers to the same object as rootView; bind fills both from the root view.
   */
  @NonNull
  public final PostImpView pivSocial;

  @NonNull
  public final RelativeLayout rlSocialComment;

  @NonNull
  public final RelativeLayout rlSocialLike;

  @NonNull
  public final TextView tvSocialComment;

  @NonNull
  public final TextView tvSocialContent;

  @NonNull
  public final TextView tvSocialLike;

  @NonNull
  public final TextView tvSocialName;

  @NonNull
  public final TextView tvSocialTime;

  @NonNull
  public final View vFooter;

  @NonNull
  public final View vHeader;

  /**
   * Assigns the views without checking them; only bind verifies they exist, so direct callers must
   * supply non-null views themselves.
   */
  public SocialPostItemBinding(@NonNull PostImpView rootView, @NonNull ConstraintLayout clSocial,
      @NonNull ConstraintLayout flMedia, @NonNull FrameLayout flSocialVideo,
      @NonNull CusHorizontalScrollView hsvSocialImage, @NonNull LinearLayout items,
      @NonNull ImageView ivSocialAdd, @NonNull ImageView ivSocialComment,
      @NonNull ImageView ivSocialLike, @NonNull ImageView ivSocialLogo,
      @NonNull ImageView ivSocialVideo, @NonNull ImageView ivSocialVideoPlay,
      @NonNull PostImpView pivSocial, @NonNull RelativeLayout rlSocialComment,
      @NonNull RelativeLayout rlSocialLike, @NonNull TextView tvSocialComment,
      @NonNull TextView tvSocialContent, @NonNull TextView tvSocialLike,
      @NonNull TextView tvSocialName, @NonNull TextView tvSocialTime, @NonNull View vFooter,
      @NonNull View vHeader) {
    this.rootView = rootView;
    this.clSocial = clSocial;
    this.flMedia = flMedia;
    this.flSocialVideo = flSocialVideo;
    this.hsvSocialImage = hsvSocialImage;
    this.items = items;
    this.ivSocialAdd = ivSocialAdd;
    this.ivSocialComment = ivSocialComment;
    this.ivSocialLike = ivSocialLike;
    this.ivSocialLogo = ivSocialLogo;
    this.ivSocialVideo = ivSocialVideo;
    this.ivSocialVideoPlay = ivSocialVideoPlay;
    this.pivSocial = pivSocial;
    this.rlSocialComment = rlSocialComment;
    this.rlSocialLike = rlSocialLike;
    this.tvSocialComment = tvSocialComment;
    this.tvSocialContent = tvSocialContent;
    this.tvSocialLike = tvSocialLike;
    this.tvSocialName = tvSocialName;
    this.tvSocialTime = tvSocialTime;
    this.vFooter = vFooter;
    this.vHeader = vHeader;
  }

  @NonNull
  public PostImpView getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form is defined here, so callers must pass a parent, which may be
   * null when attachToParent is false.
   */
  @NonNull
  public static SocialPostItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; if attachToParent is true the root is added to parent below, which
    // then must not be null.
    View root = inflater.inflate(R.layout.item_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialPostItemBinding bind(@NonNull View rootView) {
    int id;
    // The id variable tracks the lookup in progress, so a break leaves it pointing at the view
    // that was not found.
    missingId: {
      id = R.id.cl_social;
      ConstraintLayout clSocial = ViewBindings.findChildViewById(rootView, id);
      if (clSocial == null) {
        break missingId;
      }

      id = R.id.fl_media;
      // fl_media is taken as a ConstraintLayout here; the lookup's result is cast at this
      // assignment, so a different view type at that id throws ClassCastException instead of
      // returning null.
      ConstraintLayout flMedia = ViewBindings.findChildViewById(rootView, id);
      if (flMedia == null) {
        break missingId;
      }

      id = R.id.fl_social_video;
      FrameLayout flSocialVideo = ViewBindings.findChildViewById(rootView, id);
      if (flSocialVideo == null) {
        break missingId;
      }

      id = R.id.hsv_social_image;
      // The scroller type comes from the app's own views package; a plain HorizontalScrollView at
      // this id would fail the cast at this assignment.
      CusHorizontalScrollView hsvSocialImage = ViewBindings.findChildViewById(rootView, id);
      if (hsvSocialImage == null) {
        break missingId;
      }

      id = R.id.items;
      LinearLayout items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.iv_social_add;
      ImageView ivSocialAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialAdd == null) {
        break missingId;
      }

      id = R.id.iv_social_comment;
      ImageView ivSocialComment = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialComment == null) {
        break missingId;
      }

      id = R.id.iv_social_like;
      ImageView ivSocialLike = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialLike == null) {
        break missingId;
      }

      id = R.id.iv_social_logo;
      ImageView ivSocialLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialLogo == null) {
        break missingId;
      }

      id = R.id.iv_social_video;
      ImageView ivSocialVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialVideo == null) {
        break missingId;
      }

      id = R.id.iv_social_video_play;
      ImageView ivSocialVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialVideoPlay == null) {
        break missingId;
      }

      // Not a lookup: the root itself is cast, so id is left unchanged and no null check is
      // needed. A root that is not a PostImpView throws ClassCastException here, before the
      // remaining lookups run.
      PostImpView pivSocial = (PostImpView) rootView;

      id = R.id.rl_social_comment;
      RelativeLayout rlSocialComment = ViewBindings.findChildViewById(rootView, id);
      if (rlSocialComment == null) {
        break missingId;
      }

      id = R.id.rl_social_like;
      RelativeLayout rlSocialLike = ViewBindings.findChildViewById(rootView, id);
      if (rlSocialLike == null) {
        break missingId;
      }

      id = R.id.tv_social_comment;
      TextView tvSocialComment = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialComment == null) {
        break missingId;
      }

      id = R.id.tv_social_content;
      TextView tvSocialContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialContent == null) {
        break missingId;
      }

      id = R.id.tv_social_like;
      TextView tvSocialLike = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialLike == null) {
        break missingId;
      }

      id = R.id.tv_social_name;
      TextView tvSocialName = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialName == null) {
        break missingId;
      }

      id = R.id.tv_social_time;
      TextView tvSocialTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialTime == null) {
        break missingId;
      }

      id = R.id.v_footer;
      View vFooter = ViewBindings.findChildViewById(rootView, id);
      if (vFooter == null) {
        break missingId;
      }

      id = R.id.v_header;
      View vHeader = ViewBindings.findChildViewById(rootView, id);
      if (vHeader == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as pivSocial, so both fields hold the
      // same object.
      return new SocialPostItemBinding((PostImpView) rootView, clSocial, flMedia, flSocialVideo,
          hsvSocialImage, items, ivSocialAdd, ivSocialComment, ivSocialLike, ivSocialLogo,
          ivSocialVideo, ivSocialVideoPlay, pivSocial, rlSocialComment, rlSocialLike,
          tvSocialComment, tvSocialContent, tvSocialLike, tvSocialName, tvSocialTime, vFooter,
          vHeader);
    }
    // getResourceName turns the last tried id into its resource name; if tv_social_name and
    // v_footer were both absent, only tv_social_name would be reported, because the checks stop at
    // the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
