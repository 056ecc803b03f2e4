/*
 * Wraps the guide dialog layout in an object with final, typed references to its ConstraintLayout
 * root and twenty child views: containers, images, tip rows, texts and two plain views. inflate
 * creates the layout from R.layout.dialog_telegram_guide and hands the root to bind, which can
 * also bind a root that is already inflated. bind resolves the children in the same order as the
 * constructor parameters and stops at the first missing one, throwing a NullPointerException that
 * names it. A complete lookup yields an object whose fields do not change afterwards.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class DialogTelegramGuideBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final ConstraintLayout clTgTitle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFinger;

  @NonNull
  public final ImageView ivTgBack;

  @NonNull
  public final ImageView ivTgContent;

  @NonNull
  public final ImageView ivTgIcon;

  @NonNull
  public final ImageView ivTgMore;

  @NonNull
  public final LinearLayout llTip1;

  @NonNull
  public final LinearLayout llTip2;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvRestart;

  @NonNull
  public final TextView tvTgBot;

  @NonNull
  public final TextView tvTgName;

  @NonNull
  public final TextView tvTgStart;

  @NonNull
  public final TextView tvTip1;

  @NonNull
  public final TextView tvTip2;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so only View methods are available on it without a cast; viewTg below
   * is typed the same way.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View viewTg;

  public DialogTelegramGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBg, @NonNull ConstraintLayout clTgTitle,
      @NonNull ImageView ivClose, @NonNull ImageView ivFinger, @NonNull ImageView ivTgBack,
      @NonNull ImageView ivTgContent, @NonNull ImageView ivTgIcon, @NonNull ImageView ivTgMore,
      @NonNull LinearLayout llTip1, @NonNull LinearLayout llTip2, @NonNull TextView tvCancel,
      @NonNull TextView tvRestart, @NonNull TextView tvTgBot, @NonNull TextView tvTgName,
      @NonNull TextView tvTgStart, @NonNull TextView tvTip1, @NonNull TextView tvTip2,
      @NonNull TextView tvTitle, @NonNull View view, @NonNull View viewTg) {
    this.rootView = rootView;
    this.clBg = clBg;
    this.clTgTitle = clTgTitle;
    this.ivClose = ivClose;
    this.ivFinger = ivFinger;
    this.ivTgBack = ivTgBack;
    this.ivTgContent = ivTgContent;
    this.ivTgIcon = ivTgIcon;
    this.ivTgMore = ivTgMore;
    this.llTip1 = llTip1;
    this.llTip2 = llTip2;
    this.tvCancel = tvCancel;
    this.tvRestart = tvRestart;
    this.tvTgBot = tvTgBot;
    this.tvTgName = tvTgName;
    this.tvTgStart = tvTgStart;
    this.tvTip1 = tvTip1;
    this.tvTip2 = tvTip2;
    this.tvTitle = tvTitle;
    this.view = view;
    this.viewTg = viewTg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTelegramGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTelegramGuideBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the dialog's own ConstraintLayout, which
    // bind needs; a non-null parent only contributes layout params here.
    View root = inflater.inflate(R.layout.dialog_telegram_guide, parent, false);
    // addView on a null parent throws, so attachToParent may be true only when parent is given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTelegramGuideBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the code after it, skipping the remaining
    // lookups and the constructor. Because id is reassigned before each lookup, at a break it
    // holds the identifier that failed; if cl_bg and cl_tg_title resolve but iv_close does not,
    // the block exits with id equal to R.id.iv_close.
    missingId: {
      id = R.id.cl_bg;
      // ViewBindings.findChildViewById returns null when it finds no matching view, and that null
      // is the only failure checked at each step.
      ConstraintLayout clBg = ViewBindings.findChildViewById(rootView, id);
      if (clBg == null) {
        break missingId;
      }

      id = R.id.cl_tg_title;
      ConstraintLayout clTgTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTgTitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_finger;
      ImageView ivFinger = ViewBindings.findChildViewById(rootView, id);
      if (ivFinger == null) {
        break missingId;
      }

      id = R.id.iv_tg_back;
      ImageView ivTgBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTgBack == null) {
        break missingId;
      }

      id = R.id.iv_tg_content;
      ImageView ivTgContent = ViewBindings.findChildViewById(rootView, id);
      if (ivTgContent == null) {
        break missingId;
      }

      id = R.id.iv_tg_icon;
      ImageView ivTgIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTgIcon == null) {
        break missingId;
      }

      id = R.id.iv_tg_more;
      ImageView ivTgMore = ViewBindings.findChildViewById(rootView, id);
      if (ivTgMore == null) {
        break missingId;
      }

      id = R.id.ll_tip1;
      LinearLayout llTip1 = ViewBindings.findChildViewById(rootView, id);
      if (llTip1 == null) {
        break missingId;
      }

      id = R.id.ll_tip2;
      LinearLayout llTip2 = ViewBindings.findChildViewById(rootView, id);
      if (llTip2 == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_restart;
      TextView tvRestart = ViewBindings.findChildViewById(rootView, id);
      if (tvRestart == null) {
        break missingId;
      }

      id = R.id.tv_tg_bot;
      TextView tvTgBot = ViewBindings.findChildViewById(rootView, id);
      if (tvTgBot == null) {
        break missingId;
      }

      id = R.id.tv_tg_name;
      TextView tvTgName = ViewBindings.findChildViewById(rootView, id);
      if (tvTgName == null) {
        break missingId;
      }

      id = R.id.tv_tg_start;
      TextView tvTgStart = ViewBindings.findChildViewById(rootView, id);
      if (tvTgStart == null) {
        break missingId;
      }

      id = R.id.tv_tip1;
      TextView tvTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_tip2;
      TextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip2 == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_tg;
      View viewTg = ViewBindings.findChildViewById(rootView, id);
      if (viewTg == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a ConstraintLayout; any other root type
      // throws ClassCastException even when every child was found.
      return new DialogTelegramGuideBinding((ConstraintLayout) rootView, clBg, clTgTitle, ivClose,
          ivFinger, ivTgBack, ivTgContent, ivTgIcon, ivTgMore, llTip1, llTip2, tvCancel, tvRestart,
          tvTgBot, tvTgName, tvTgStart, tvTip1, tvTip2, tvTitle, view, viewTg);
    }
    // Only reached after a break. getResourceName turns the failed id into a readable name of the
    // form package:type/entry, so the message points to the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
