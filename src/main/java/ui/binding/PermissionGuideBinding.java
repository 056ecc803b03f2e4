/*
 * Binds the activity_permission_guide layout to typed final fields: four ConstraintLayout
 * sections, six ImageViews, one LottieAnimationView and fifteen TextViews. The one-argument
 * inflate delegates with no parent. The three-argument inflate creates the tree and passes its
 * root to bind, which looks up all 26 children in a fixed order and builds the object only when
 * every one is found. The fields are final, and getRoot returns the ConstraintLayout that was
 * passed to bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;

public final class PermissionGuideBinding{
  /**
   * Layout root, cast from the view given to bind. A root that is not a ConstraintLayout fails
   * there with ClassCastException, before any object is built.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The four ConstraintLayout fields are sections found by id beneath the root. They are distinct
   * from rootView, which is never looked up by id.
   */
  @NonNull
  public final ConstraintLayout clDisplay;

  @NonNull
  public final ConstraintLayout clPermission;

  @NonNull
  public final ConstraintLayout clPrivacy;

  @NonNull
  public final ConstraintLayout clUsage;

  /**
   * Bound from id iv_1. Unlike the other fields, its name does not follow its id.
   */
  @NonNull
  public final ImageView ivIcon1;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  public final ImageView ivDisplayDone;

  @NonNull
  public final ImageView ivLoading;

  /**
   * Found with the same lookup as the image views but assigned to a LottieAnimationView. The view
   * under iv_permission must therefore be of that class, or bind fails with ClassCastException
   * instead of reaching the null check.
   */
  @NonNull
  public final LottieAnimationView ivPermission;

  @NonNull
  public final ImageView ivUsage;

  @NonNull
  public final ImageView ivUsageDone;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent11;

  @NonNull
  public final TextView tvContent12;

  @NonNull
  public final TextView tvDisplayContent;

  @NonNull
  public final TextView tvDisplayTitle;

  @NonNull
  public final TextView tvNext3;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle11;

  @NonNull
  public final TextView tvTitle12;

  @NonNull
  public final TextView tvTitle3;

  @NonNull
  public final TextView tvUsageContent;

  @NonNull
  public final TextView tvUsageTitle;

  public PermissionGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDisplay, @NonNull ConstraintLayout clPermission,
      @NonNull ConstraintLayout clPrivacy, @NonNull ConstraintLayout clUsage,
      @NonNull ImageView ivIcon1, @NonNull ImageView ivDisplay, @NonNull ImageView ivDisplayDone,
      @NonNull ImageView ivLoading, @NonNull LottieAnimationView ivPermission,
      @NonNull ImageView ivUsage, @NonNull ImageView ivUsageDone, @NonNull TextView tvAgree,
      @NonNull TextView tvCancel, @NonNull TextView tvContent1, @NonNull TextView tvContent11,
      @NonNull TextView tvContent12, @NonNull TextView tvDisplayContent,
      @NonNull TextView tvDisplayTitle, @NonNull TextView tvNext3, @NonNull TextView tvPrivacy,
      @NonNull TextView tvTitle1, @NonNull TextView tvTitle11, @NonNull TextView tvTitle12,
      @NonNull TextView tvTitle3, @NonNull TextView tvUsageContent, @NonNull TextView tvUsageTitle) {
    this.rootView = rootView;
    this.clDisplay = clDisplay;
    this.clPermission = clPermission;
    this.clPrivacy = clPrivacy;
    this.clUsage = clUsage;
    this.ivIcon1 = ivIcon1;
    this.ivDisplay = ivDisplay;
    this.ivDisplayDone = ivDisplayDone;
    this.ivLoading = ivLoading;
    this.ivPermission = ivPermission;
    this.ivUsage = ivUsage;
    this.ivUsageDone = ivUsageDone;
    this.tvAgree = tvAgree;
    this.tvCancel = tvCancel;
    this.tvContent1 = tvContent1;
    this.tvContent11 = tvContent11;
    this.tvContent12 = tvContent12;
    this.tvDisplayContent = tvDisplayContent;
    this.tvDisplayTitle = tvDisplayTitle;
    this.tvNext3 = tvNext3;
    this.tvPrivacy = tvPrivacy;
    this.tvTitle1 = tvTitle1;
    this.tvTitle11 = tvTitle11;
    this.tvTitle12 = tvTitle12;
    this.tvTitle3 = tvTitle3;
    this.tvUsageContent = tvUsageContent;
    this.tvUsageTitle = tvUsageTitle;
  }

  /**
   * Returns the same object bind received, so this is the view to attach or display.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToParent false. The tree is created detached and gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionGuideBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root. addView attaches
    // it only when asked, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_permission_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionGuideBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // The labeled block works as an early exit. Each failed lookup breaks out with id still set to
    // the id just tried, and only a full pass reaches the return.
    missingId: {
      id = R.id.cl_display;
      // findChildViewById looks among rootView's descendants and yields null when no view has the
      // id.
      ConstraintLayout clDisplay = ViewBindings.findChildViewById(rootView, id);
      if (clDisplay == null) {
        break missingId;
      }

      id = R.id.cl_permission;
      ConstraintLayout clPermission = ViewBindings.findChildViewById(rootView, id);
      if (clPermission == null) {
        break missingId;
      }

      id = R.id.cl_privacy;
      ConstraintLayout clPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacy == null) {
        break missingId;
      }

      id = R.id.cl_usage;
      ConstraintLayout clUsage = ViewBindings.findChildViewById(rootView, id);
      if (clUsage == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView ivIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon1 == null) {
        break missingId;
      }

      id = R.id.iv_display;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.iv_display_done;
      ImageView ivDisplayDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplayDone == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      LottieAnimationView ivPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.iv_usage;
      ImageView ivUsage = ViewBindings.findChildViewById(rootView, id);
      if (ivUsage == null) {
        break missingId;
      }

      id = R.id.iv_usage_done;
      ImageView ivUsageDone = ViewBindings.findChildViewById(rootView, id);
      if (ivUsageDone == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_content1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tv_content11;
      TextView tvContent11 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent11 == null) {
        break missingId;
      }

      id = R.id.tv_content12;
      TextView tvContent12 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent12 == null) {
        break missingId;
      }

      id = R.id.tv_display_content;
      TextView tvDisplayContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayContent == null) {
        break missingId;
      }

      id = R.id.tv_display_title;
      TextView tvDisplayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayTitle == null) {
        break missingId;
      }

      id = R.id.tv_next3;
      TextView tvNext3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNext3 == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_title1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_title11;
      TextView tvTitle11 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle11 == null) {
        break missingId;
      }

      id = R.id.tv_title12;
      TextView tvTitle12 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle12 == null) {
        break missingId;
      }

      id = R.id.tv_title3;
      TextView tvTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_usage_content;
      TextView tvUsageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageContent == null) {
        break missingId;
      }

      // This is the last lookup. Getting past it means all 26 children exist.
      id = R.id.tv_usage_title;
      TextView tvUsageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageTitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Because neighbours share
      // types, swapping a pair of TextViews would still compile and bind the wrong views.
      return new PermissionGuideBinding((ConstraintLayout) rootView, clDisplay, clPermission,
          clPrivacy, clUsage, ivIcon1, ivDisplay, ivDisplayDone, ivLoading, ivPermission, ivUsage,
          ivUsageDone, tvAgree, tvCancel, tvContent1, tvContent11, tvContent12, tvDisplayContent,
          tvDisplayTitle, tvNext3, tvPrivacy, tvTitle1, tvTitle11, tvTitle12, tvTitle3,
          tvUsageContent, tvUsageTitle);
    }
    // getResourceName turns the numeric id into package:type/entry form, so an absent tv_agree is
    // reported with a name ending in id/tv_agree.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time, not later at the
    // first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
