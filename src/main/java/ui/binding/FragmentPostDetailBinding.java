/*
 * Binds a fragment layout made of a FrameLayout root and ten required children: a ProgressBar, a
 * RecyclerView, two ImageViews, four LinearLayouts and three TextViews. inflate builds the layout
 * and forwards its root to bind, and bind can also be called directly on a tree inflated
 * elsewhere. Lookups run in a fixed order, and the first absent id stops the process with an
 * exception carrying that id's resource name. As a result, every field of a returned binding
 * refers to a view that was found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentPostDetailBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ProgressBar circleProgress;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivReply;

  @NonNull
  public final LinearLayout like;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final LinearLayout reply;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvReplyEditor;

  @NonNull
  public final TextView tvReplyNum;

  /**
   * Assigns every reference without validation; only bind checks that each view exists.
   */
  public FragmentPostDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar circleProgress, @NonNull ImageView ivLike, @NonNull ImageView ivReply,
      @NonNull LinearLayout like, @NonNull LinearLayout listContainer,
      @NonNull RecyclerView recyclerview, @NonNull LinearLayout reply, @NonNull TextView tvLikeNum,
      @NonNull TextView tvReplyEditor, @NonNull TextView tvReplyNum) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.ivLike = ivLike;
    this.ivReply = ivReply;
    this.like = like;
    this.listContainer = listContainer;
    this.recyclerview = recyclerview;
    this.reply = reply;
    this.tvLikeNum = tvLikeNum;
    this.tvReplyEditor = tvReplyEditor;
    this.tvReplyNum = tvReplyNum;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument inflate with a null parent and attachToParent set to false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that bind receives the layout root itself and not the
    // parent. The parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_post_detail, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostDetailBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being searched. If circle_progress, iv_like and iv_reply
    // are found but like is not, the break leaves id equal to R.id.like, the message reports that
    // name, and the remaining six lookups are skipped.
    missingId: {
      id = R.id.circle_progress;
      // findChildViewById searches the descendants of rootView and returns null when no descendant
      // has the id, which triggers the break.
      ProgressBar circleProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.circle_progress);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_like);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_reply;
      ImageView ivReply = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_reply);
      if (ivReply == null) {
        break missingId;
      }

      id = R.id.like;
      LinearLayout like = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.like);
      if (like == null) {
        break missingId;
      }

      id = R.id.list_container;
      LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.list_container);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recyclerview);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.reply;
      LinearLayout reply = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.reply);
      if (reply == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_like_num);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tv_reply_editor;
      TextView tvReplyEditor = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_reply_editor);
      if (tvReplyEditor == null) {
        break missingId;
      }

      id = R.id.tv_reply_num;
      TextView tvReplyNum = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_reply_num);
      if (tvReplyNum == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a FrameLayout.
      return new FragmentPostDetailBinding((FrameLayout) rootView, circleProgress, ivLike, ivReply,
          like, listContainer, recyclerview, reply, tvLikeNum, tvReplyEditor, tvReplyNum);
    }
    // Converts the failing id to its resource name so that the NullPointerException message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
