/*
 * Holds direct references to the views of one dialog layout so callers can reach them without
 * repeated lookups. The inflate methods build the view tree from the layout resource and pass its
 * root to bind. bind finds each required child by id in a fixed order, casts it to its expected
 * type and hands all of them to the constructor. If any child is absent, bind stops at that lookup
 * and throws a NullPointerException naming the resource. Every field is final and set once, so an
 * instance stays tied to the tree it was built from.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.BuildSpeedView;

/**
 * The seventeen final fields match the constructor parameters one for one, and rootView is the top
 * of the bound tree.
 */
public final class BuildIntroduceDialogBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container1;

  @NonNull
  public final ConstraintLayout container2;

  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final TextView speedText1;

  @NonNull
  public final TextView speedText2;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView backImage1;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView tipImage;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final BuildSpeedView speedView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView contentText1;

  @NonNull
  public final TextView titleText1;

  @NonNull
  public final TextView tipTitle;

  @NonNull
  public final View divider;

  public BuildIntroduceDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout container1, @NonNull ConstraintLayout container2,
      @NonNull LinearLayout tipLayout, @NonNull TextView speedText1, @NonNull TextView speedText2,
      @NonNull ImageView backImage, @NonNull ImageView backImage1, @NonNull ImageView closeImage,
      @NonNull ImageView tipImage, @NonNull TextView learnMore, @NonNull BuildSpeedView speedView,
      @NonNull TextView contentText, @NonNull TextView contentText1, @NonNull TextView titleText1,
      @NonNull TextView tipTitle, @NonNull View divider) {
    this.rootView = rootView;
    this.container1 = container1;
    this.container2 = container2;
    this.tipLayout = tipLayout;
    this.speedText1 = speedText1;
    this.speedText2 = speedText2;
    this.backImage = backImage;
    this.backImage1 = backImage1;
    this.closeImage = closeImage;
    this.tipImage = tipImage;
    this.learnMore = learnMore;
    this.speedView = speedView;
    this.contentText = contentText;
    this.contentText1 = contentText1;
    this.titleText1 = titleText1;
    this.tipTitle = tipTitle;
    this.divider = divider;
  }

  /**
   * Returns the object bind received as its argument, already cast to FrameLayout.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is inflated without layout params from any container.
   */
  @NonNull
  public static BuildIntroduceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuildIntroduceDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true; a non-null
    // parent still lets it build layout params for the root, and any attaching happens explicitly
    // below.
    View root = inflater.inflate(R.layout.dialog_usage_build_introduce, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuildIntroduceDialogBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after any break, it still holds the resource id
    // of the lookup that failed.
    int id;
    // Each lookup sets id before searching, and a null result breaks out of this block, skipping
    // the constructor. For example, if cl_tip1 is missing, the third lookup breaks with id set to
    // cl_tip1, and the two views already found are dropped.
    missingId: {
      id = R.id.cl_con1;
      // findChildViewById searches below rootView, not rootView itself, so every view here must be
      // a descendant; a match of another type makes the cast throw ClassCastException.
      ConstraintLayout container1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.cl_con2;
      ConstraintLayout container2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.cl_tip1;
      LinearLayout tipLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tipLayout == null) {
        break missingId;
      }

      id = R.id.get_speed1;
      TextView speedText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (speedText1 == null) {
        break missingId;
      }

      id = R.id.get_speed2;
      TextView speedText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (speedText2 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.iv_back1;
      ImageView backImage1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage1 == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.iv_close;
      ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.iv_tip1;
      ImageView tipImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipImage == null) {
        break missingId;
      }

      id = R.id.learn_more;
      TextView learnMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.speed;
      BuildSpeedView speedView = (BuildSpeedView) ViewBindings.findChildViewById(rootView, id);
      if (speedView == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_content1;
      TextView contentText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentText1 == null) {
        break missingId;
      }

      id = R.id.tv_title1;
      TextView titleText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText1 == null) {
        break missingId;
      }

      id = R.id.tv_title_tip;
      TextView tipTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipTitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast only here, so a tree whose top is not a FrameLayout fails with
      // ClassCastException after all sixteen lookups have passed.
      return new BuildIntroduceDialogBinding((FrameLayout) rootView, container1, container2,
          tipLayout, speedText1, speedText2, backImage, backImage1, closeImage, tipImage, learnMore,
          speedView, contentText, contentText1, titleText1, tipTitle, divider);
    }
    // Reached only through a break; getResourceName turns the saved id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
