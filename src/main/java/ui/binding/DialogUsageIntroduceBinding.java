/*
 * Gives typed access to the children of the dialog_usage_introduce layout, whose root is a
 * FrameLayout. Both inflate overloads build the layout detached, add it to a parent only when
 * asked, and pass the root to bind. bind looks up twenty-three children by id in a fixed order and
 * hands them, with the root, to the constructor. If any lookup finds nothing, bind throws before
 * an instance exists, so a binding returned by bind has every field filled.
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

import pro.xworld.app.views.IndicatorView;

import androidx.viewbinding.ViewBindings;

public final class DialogUsageIntroduceBinding {
  @NonNull
  public final ConstraintLayout clCon1;

  @NonNull
  public final ConstraintLayout clCon2;

  @NonNull
  public final ConstraintLayout clTip1;

  @NonNull
  public final ConstraintLayout clTip2;

  @NonNull
  public final ConstraintLayout clTip3;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBack1;

  @NonNull
  public final ImageView ivClose;

  /**
   * Cast to IndicatorView in bind; if the layout puts another class at iv_indicator, the cast
   * throws ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final IndicatorView ivIndicator;

  @NonNull
  public final ImageView ivTip1;

  @NonNull
  public final ImageView ivTip2;

  @NonNull
  public final ImageView ivTip3;

  /**
   * The view handed to bind, cast to FrameLayout. It is never searched by id, so it is the one
   * field bind does not null-check, and getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTip3;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle2;

  @NonNull
  public final TextView tvTitle3;

  @NonNull
  public final TextView tvTitleTip;

  /**
   * Held as a plain View and fetched without a cast, so any view class with this id is accepted.
   */
  @NonNull
  public final View view;

  public DialogUsageIntroduceBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clCon1, @NonNull ConstraintLayout clCon2,
      @NonNull ConstraintLayout clTip1, @NonNull ConstraintLayout clTip2,
      @NonNull ConstraintLayout clTip3, @NonNull ImageView ivBack, @NonNull ImageView ivBack1,
      @NonNull ImageView ivClose, @NonNull IndicatorView ivIndicator, @NonNull ImageView ivTip1,
      @NonNull ImageView ivTip2, @NonNull ImageView ivTip3, @NonNull TextView tvContent,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvContent3,
      @NonNull TextView tvSure, @NonNull TextView tvTip3, @NonNull TextView tvTitle1,
      @NonNull TextView tvTitle2, @NonNull TextView tvTitle3, @NonNull TextView tvTitleTip,
      @NonNull View view) {
    // Plain assignments with no checks; the NonNull annotations are not enforced at run time, so
    // callers of this constructor must pass real views.
    this.rootView = rootView;
    this.clCon1 = clCon1;
    this.clCon2 = clCon2;
    this.clTip1 = clTip1;
    this.clTip2 = clTip2;
    this.clTip3 = clTip3;
    this.ivBack = ivBack;
    this.ivBack1 = ivBack1;
    this.ivClose = ivClose;
    this.ivIndicator = ivIndicator;
    this.ivTip1 = ivTip1;
    this.ivTip2 = ivTip2;
    this.ivTip3 = ivTip3;
    this.tvContent = tvContent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvSure = tvSure;
    this.tvTip3 = tvTip3;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvTitle3 = tvTitle3;
    this.tvTitleTip = tvTitleTip;
    this.view = view;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUsageIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for, so the root's
    // layout_ attributes from the XML are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUsageIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and passes parent only so the inflater can build the root's layout
    // params for it; attaching happens separately below. With attachToParent true, parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_usage_introduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing, the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static DialogUsageIntroduceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so the lookup order decides which view is
    // reported: if cl_tip2 and tv_sure were both absent, the break at cl_tip2 comes first and
    // tv_sure is never searched. The block ends in a return, so the code after it runs only after
    // a break.
    missingId: {
      id = R.id.cl_con1;
      // Searches beneath rootView; a view found with this id but of another class fails the cast
      // with ClassCastException before it reaches the null check.
      ConstraintLayout clCon1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCon1 == null) {
        break missingId;
      }

      id = R.id.cl_con2;
      ConstraintLayout clCon2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCon2 == null) {
        break missingId;
      }

      id = R.id.cl_tip1;
      ConstraintLayout clTip1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTip1 == null) {
        break missingId;
      }

      id = R.id.cl_tip2;
      ConstraintLayout clTip2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTip2 == null) {
        break missingId;
      }

      id = R.id.cl_tip3;
      ConstraintLayout clTip3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTip3 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_back1;
      ImageView ivBack1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack1 == null) {
        break missingId;
      }

      // Written with the full class name, but it is the same R class as the import, so the id
      // resolves like the others.
      id = com.xworld.free.welfare.game.app.io.R.id.iv_close;
      ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_indicator;
      IndicatorView ivIndicator = (IndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator == null) {
        break missingId;
      }

      id = R.id.iv_tip1;
      ImageView ivTip1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTip1 == null) {
        break missingId;
      }

      id = R.id.iv_tip2;
      ImageView ivTip2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTip2 == null) {
        break missingId;
      }

      id = R.id.iv_tip3;
      ImageView ivTip3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTip3 == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_content1;
      TextView tvContent1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      TextView tvContent2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_content3;
      TextView tvContent3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent3 == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_tip3;
      TextView tvTip3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip3 == null) {
        break missingId;
      }

      id = R.id.tv_title1;
      TextView tvTitle1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_title2;
      TextView tvTitle2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_title3;
      TextView tvTitle3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_title_tip;
      TextView tvTitleTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTip == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a FrameLayout throws
      // ClassCastException even when every child was found.
      return new DialogUsageIntroduceBinding((FrameLayout) rootView, clCon1, clCon2, clTip1, clTip2,
          clTip3, ivBack, ivBack1, ivClose, ivIndicator, ivTip1, ivTip2, ivTip3, tvContent,
          tvContent1, tvContent2, tvContent3, tvSure, tvTip3, tvTitle1, tvTitle2, tvTitle3,
          tvTitleTip, view);
    }
    // getResourceName turns the int id into its full name, e.g. a missing cl_tip2 gives a message
    // ending in :id/cl_tip2 instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
