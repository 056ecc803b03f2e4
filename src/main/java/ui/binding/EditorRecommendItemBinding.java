/*
 * Wraps one inflated recommendation item so callers reach its cover, logo, play and title views
 * through typed fields instead of repeated id lookups. Both inflate overloads build the view tree
 * and pass its root to bind. bind resolves each required child in a fixed order and fails on the
 * first one absent, so an object that is returned always has every field set.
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

public final class EditorRecommendItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView playButton;

  @NonNull
  public final TextView titleText;

  public EditorRecommendItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coverImage, @NonNull ImageView logoImage, @NonNull TextView playButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.logoImage = logoImage;
    this.playButton = playButton;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorRecommendItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorRecommendItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes this call return the layout root itself, not the parent,
    // so bind always receives the layout root. parent must be non-null whenever attachToParent is
    // true, or addView throws.
    View root = inflater.inflate(R.layout.item_recommend_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorRecommendItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With iv_cover found and iv_logo absent, id still equals R.id.iv_logo when the block is left,
    // play and tv_title are never searched, and the message names iv_logo.
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.play;
      TextView play = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. A root of another type raises
      // ClassCastException here rather than the missing-view error.
      return new EditorRecommendItemBinding((ConstraintLayout) rootView, ivCover, ivLogo, play,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
