/*
 * Binds the fragment_video_view layout to typed, final fields. inflate builds the view tree from
 * the layout resource, optionally adds it to a parent, and passes the root to bind. bind looks up
 * each required child by id and hands them all to the constructor. rootView and rootFrame hold the
 * same FrameLayout. If a child is not found, lookup stops and bind throws a NullPointerException
 * naming that id, so a layout that lacks a view fails at bind time rather than at first use.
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
import androidx.viewbinding.ViewBindings;

/**
 * The public constructor stores whatever it is given; only bind checks that each view exists, so
 * building an instance directly skips the missing-view check.
 */
public final class FragmentVideoViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clTask;

  /**
   * Same object as rootView: bind fills it by casting the root view itself, not by looking up a
   * child.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final RelativeLayout rlComment;

  @NonNull
  public final RelativeLayout rlLike;

  @NonNull
  public final TextView score;

  @NonNull
  public final LinearLayout tags;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final FrameLayout videoPlayerContainer;

  /**
   * Argument order must match the call in bind; many neighbouring parameters share ImageView or
   * TextView types, so swapping two of them would still compile.
   */
  public FragmentVideoViewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clTask, @NonNull FrameLayout rootFrame, @NonNull ImageView ivComment,
      @NonNull ImageView ivIcon, @NonNull ImageView ivLike, @NonNull ImageView ivPreview,
      @NonNull TextView label, @NonNull LinearLayout llContent, @NonNull ImageView logo,
      @NonNull RelativeLayout rlComment, @NonNull RelativeLayout rlLike, @NonNull TextView score,
      @NonNull LinearLayout tags, @NonNull TextView title, @NonNull TextView tvComment,
      @NonNull TextView tvContent, @NonNull TextView tvGo, @NonNull TextView tvLike,
      @NonNull TextView tvName, @NonNull FrameLayout videoPlayerContainer) {
    this.rootView = rootView;
    this.clTask = clTask;
    this.rootFrame = rootFrame;
    this.ivComment = ivComment;
    this.ivIcon = ivIcon;
    this.ivLike = ivLike;
    this.ivPreview = ivPreview;
    this.label = label;
    this.llContent = llContent;
    this.logo = logo;
    this.rlComment = rlComment;
    this.rlLike = rlLike;
    this.score = score;
    this.tags = tags;
    this.title = title;
    this.tvComment = tvComment;
    this.tvContent = tvContent;
    this.tvGo = tvGo;
    this.tvLike = tvLike;
    this.tvName = tvName;
    this.videoPlayerContainer = videoPlayerContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout_ attributes have no container to build layout params
   * from, and the result is not attached anywhere.
   */
  @NonNull
  public static FragmentVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when it is true, addView is called on
   * parent.
   */
  @NonNull
  public static FragmentVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from parent, while the next step decides whether to attach.
    View root = inflater.inflate(R.layout.fragment_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is absent the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentVideoViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still holding the id whose lookup returned null, skips
    // the return and reaches the exception below. Lookups run in a fixed order, so only the first
    // absent view is reported; with both iv_icon and tv_go absent, the message names iv_icon.
    missingId: {
      id = R.id.cl_task;
      // Each cast assumes the view with this id has the declared type; a view of another type
      // throws ClassCastException instead of reaching the null check.
      ConstraintLayout clTask = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTask == null) {
        break missingId;
      }

      // This is not a lookup: the root itself is cast, which throws ClassCastException if the
      // layout's root is not a FrameLayout.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.iv_comment;
      ImageView ivComment = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      // The fully qualified R here is the same class as the imported R, so this id behaves like
      // the others.
      id = com.xworld.free.welfare.game.app.io.R.id.iv_icon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.ll_content;
      LinearLayout llContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.rl_comment;
      RelativeLayout rlComment = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlComment == null) {
        break missingId;
      }

      id = R.id.rl_like;
      RelativeLayout rlLike = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlLike == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.tags;
      LinearLayout tags = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_comment;
      TextView tvComment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_go;
      TextView tvGo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGo == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.video_player_container;
      FrameLayout videoPlayerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerContainer == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and rootFrame receive the same
      // reference.
      return new FragmentVideoViewBinding((FrameLayout) rootView, clTask, rootFrame, ivComment,
          ivIcon, ivLike, ivPreview, label, llContent, logo, rlComment, rlLike, score, tags, title,
          tvComment, tvContent, tvGo, tvLike, tvName, videoPlayerContainer);
    }
    // getResourceName turns the int id into its full resource name, so an absent tv_go yields a
    // name ending in id/tv_go.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException even though nothing was dereferenced, so a
    // caller that wants to handle an incomplete layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
