/*
 * Binds the view_web_progress layout: a ConstraintLayout root with a circular progress view, a
 * frame, three images, a guide container and two text views. inflate creates the tree and gives
 * its root to bind. bind looks up all eight children in a fixed order and builds the instance only
 * if each one is found. None of the bound children is the root itself; the root serves only for
 * the lookups and the final cast into rootView.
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

import pro.xworld.app.views.CircleProgressView;
import androidx.viewbinding.ViewBindings;

public final class WebProgressBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleProgressView cpvProgress;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final ImageView ivI;

  @NonNull
  public final ImageView ivProgress;

  @NonNull
  public final ImageView ivSweep;

  /**
   * Must be a ConstraintLayout in the layout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llGuide;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final TextView tvProgress;

  public WebProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleProgressView cpvProgress, @NonNull FrameLayout flProgress,
      @NonNull ImageView ivI, @NonNull ImageView ivProgress, @NonNull ImageView ivSweep,
      @NonNull ConstraintLayout llGuide, @NonNull TextView tvGuide, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.cpvProgress = cpvProgress;
    this.flProgress = flProgress;
    this.ivI = ivI;
    this.ivProgress = ivProgress;
    this.ivSweep = ivSweep;
    this.llGuide = llGuide;
    this.tvGuide = tvGuide;
    this.tvProgress = tvProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebProgressBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.view_web_progress, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebProgressBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Lookups are ordered, so with both cpv_progress and tv_progress missing, only cpv_progress
      // is named.
      id = R.id.cpv_progress;
      CircleProgressView cpvProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvProgress == null) {
        break missingId;
      }

      id = R.id.fl_progress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.iv_i;
      ImageView ivI = ViewBindings.findChildViewById(rootView, id);
      if (ivI == null) {
        break missingId;
      }

      id = R.id.iv_progress;
      ImageView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.iv_sweep;
      ImageView ivSweep = ViewBindings.findChildViewById(rootView, id);
      if (ivSweep == null) {
        break missingId;
      }

      id = R.id.ll_guide;
      ConstraintLayout llGuide = ViewBindings.findChildViewById(rootView, id);
      if (llGuide == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a wrong root type shows up as
      // ClassCastException only once all children were found.
      return new WebProgressBinding((ConstraintLayout) rootView, cpvProgress, flProgress, ivI,
          ivProgress, ivSweep, llGuide, tvGuide, tvProgress);
    }
    // id is the one set right before the failing check, for example R.id.iv_sweep if only that
    // child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
