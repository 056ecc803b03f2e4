/*
 * Binds the dialog_permission_guide layout, rooted at a ConstraintLayout, to typed fields: two
 * ConstraintLayout sections, several image and text views, and a LottieAnimationView. inflate
 * creates the tree, optionally attaches it, and passes the root to bind. bind finds fourteen
 * children by id in a fixed order and hands them to the constructor. If any child cannot be found,
 * it throws a NullPointerException naming the first absent id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class PermissionGuideDialogBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDisplay;

  @NonNull
  public final ConstraintLayout clUsage;

  /**
   * The field is named closeButton, but bind fills it from the view whose id is close.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  public final ImageView ivDisplayDone;

  /**
   * Although named like the iv image fields, this is a LottieAnimationView, and bind casts the
   * view to that type.
   */
  @NonNull
  public final LottieAnimationView ivPermission;

  @NonNull
  public final ImageView ivUsage;

  @NonNull
  public final ImageView ivUsageDone;

  @NonNull
  public final TextView tvDisplayContent;

  @NonNull
  public final TextView tvDisplayTitle;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsageContent;

  @NonNull
  public final TextView tvUsageTitle;

  /**
   * Parameter order must match the call in bind; most neighbours share ImageView or TextView
   * types, so swapped arguments would compile unnoticed.
   */
  public PermissionGuideDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDisplay, @NonNull ConstraintLayout clUsage,
      @NonNull ImageView closeButton, @NonNull ImageView ivDisplay,
      @NonNull ImageView ivDisplayDone, @NonNull LottieAnimationView ivPermission,
      @NonNull ImageView ivUsage, @NonNull ImageView ivUsageDone,
      @NonNull TextView tvDisplayContent, @NonNull TextView tvDisplayTitle,
      @NonNull TextView tvSetting, @NonNull TextView tvTitle, @NonNull TextView tvUsageContent,
      @NonNull TextView tvUsageTitle) {
    this.rootView = rootView;
    this.clDisplay = clDisplay;
    this.clUsage = clUsage;
    this.closeButton = closeButton;
    this.ivDisplay = ivDisplay;
    this.ivDisplayDone = ivDisplayDone;
    this.ivPermission = ivPermission;
    this.ivUsage = ivUsage;
    this.ivUsageDone = ivUsageDone;
    this.tvDisplayContent = tvDisplayContent;
    this.tvDisplayTitle = tvDisplayTitle;
    this.tvSetting = tvSetting;
    this.tvTitle = tvTitle;
    this.tvUsageContent = tvUsageContent;
    this.tvUsageTitle = tvUsageTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to build params from, and the
   * result is not attached.
   */
  @NonNull
  public static PermissionGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is required when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static PermissionGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_permission_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionGuideDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break skips the return and reaches the error path, with id holding the failed lookup. For
    // example, if iv_usage_done is absent, the seven earlier lookups have passed and the message
    // names iv_usage_done.
    missingId: {
      id = R.id.cl_display;
      ConstraintLayout clDisplay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clDisplay == null) {
        break missingId;
      }

      id = R.id.cl_usage;
      ConstraintLayout clUsage = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clUsage == null) {
        break missingId;
      }

      // The fully qualified R here is the same class as the imported R.
      id = com.xworld.free.welfare.game.app.io.R.id.close;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.iv_display;
      ImageView ivDisplay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.iv_display_done;
      ImageView ivDisplayDone = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDisplayDone == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      // A view with this id that is not a LottieAnimationView makes the cast throw
      // ClassCastException before the null check is reached.
      LottieAnimationView ivPermission =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.iv_usage;
      ImageView ivUsage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUsage == null) {
        break missingId;
      }

      id = R.id.iv_usage_done;
      ImageView ivUsageDone = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUsageDone == null) {
        break missingId;
      }

      id = R.id.tv_display_content;
      TextView tvDisplayContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayContent == null) {
        break missingId;
      }

      id = R.id.tv_display_title;
      TextView tvDisplayTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayTitle == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_usage_content;
      TextView tvUsageContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsageContent == null) {
        break missingId;
      }

      id = R.id.tv_usage_title;
      TextView tvUsageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsageTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all fourteen lookups succeed, so a wrong
      // root type surfaces as ClassCastException rather than the missing-view message.
      return new PermissionGuideDialogBinding((ConstraintLayout) rootView, clDisplay, clUsage,
          closeButton, ivDisplay, ivDisplayDone, ivPermission, ivUsage, ivUsageDone,
          tvDisplayContent, tvDisplayTitle, tvSetting, tvTitle, tvUsageContent, tvUsageTitle);
    }
    // Converts the int id to its resource name for the message; the exception type is
    // NullPointerException, which callers must catch to handle an incomplete layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
