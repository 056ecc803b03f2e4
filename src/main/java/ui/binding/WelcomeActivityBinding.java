/*
 * Gives typed access to the twelve views below the ConstraintLayout root of activity_welcome,
 * among them a retry LinearLayout, a progress bar with its own ConstraintLayout and background
 * view, and several TextViews. Both inflate overloads end in bind. bind looks up each child by ID
 * in a fixed order, breaks out at the first one absent and throws with that ID's name; otherwise
 * it passes all views to the constructor. The root is stored only as rootView, with no second
 * field.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

public final class WelcomeActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout to match the cast in bind, so Button-specific methods are not available
   * on it.
   */
  @NonNull
  public final LinearLayout btnRetry;

  @NonNull
  public final ConstraintLayout clProgress;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivX;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTip;

  /**
   * Plain View; bind performs no cast for it, only a presence check.
   */
  @NonNull
  public final View viewPbBg;

  /**
   * Performs no checks; only bind guarantees that every argument came from a successful lookup.
   */
  public WelcomeActivityBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnRetry,
      @NonNull ConstraintLayout clProgress, @NonNull FrameLayout flContainer,
      @NonNull ImageView ivIcon, @NonNull ImageView ivX, @NonNull ProgressBar progress,
      @NonNull TextView tvMessage, @NonNull TextView tvProgress, @NonNull TextView tvRetry,
      @NonNull TextView tvSkip, @NonNull TextView tvTip, @NonNull View viewPbBg) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.clProgress = clProgress;
    this.flContainer = flContainer;
    this.ivIcon = ivIcon;
    this.ivX = ivX;
    this.progress = progress;
    this.tvMessage = tvMessage;
    this.tvProgress = tvProgress;
    this.tvRetry = tvRetry;
    this.tvSkip = tvSkip;
    this.tvTip = tvTip;
    this.viewPbBg = viewPbBg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and a false flag, the tree is built detached and addView is never
    // reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the layout root is returned; with attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeActivityBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after an early break it still names the view that was
    // not found.
    int id;
    // Every break jumps past the return to the exception after this labeled block.
    missingId: {
      id = R.id.btn_retry;
      LinearLayout btnRetry = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.cl_progress;
      ConstraintLayout clProgress = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clProgress == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.iv_icon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_x;
      ImageView ivX = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivX == null) {
        break missingId;
      }

      id = R.id.progress;
      // The view under the progress ID must be a ProgressBar, or this cast throws
      // ClassCastException instead of the missing-view exception.
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      TextView tvRetry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.view_pb_bg;
      View viewPbBg = ViewBindings.findChildViewById(rootView, id);
      if (viewPbBg == null) {
        break missingId;
      }

      // The root is cast only here, after all twelve lookups succeed, so a wrong root type throws
      // ClassCastException at this point.
      return new WelcomeActivityBinding((ConstraintLayout) rootView, btnRetry, clProgress,
          flContainer, ivIcon, ivX, progress, tvMessage, tvProgress, tvRetry, tvSkip, tvTip,
          viewPbBg);
    }
    // For example, if tv_skip is absent, the first nine lookups succeed, id holds R.id.tv_skip and
    // its name ends the message; tv_tip and view_pb_bg are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
