/*
 * Binds the views of a list-item layout whose root is a PostImpView. inflate builds the tree
 * without a default parent and calls bind. bind looks up seven children by id, stops at the first
 * one missing and reports it by resource name in a NullPointerException. Only the three-argument
 * inflate exists, so callers must always give a parent, or null, and an attach flag.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.widget.PostImpView;

public final class ExpressPostItemBinding {
  /**
   * rootView and postView hold the same object, the root of the tree, under two names.
   */
  @NonNull
  public final PostImpView rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final ConstraintLayout socialLayout;

  @NonNull
  public final View dotView;

  @NonNull
  public final PostImpView postView;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  public ExpressPostItemBinding(@NonNull PostImpView rootView, @NonNull View bottomLine,
      @NonNull ConstraintLayout socialLayout, @NonNull View dotView,
      @NonNull PostImpView postView, @NonNull View topLine, @NonNull TextView contentText,
      @NonNull TextView timeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.socialLayout = socialLayout;
    this.dotView = dotView;
    this.postView = postView;
    this.topLine = topLine;
    this.contentText = contentText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  @NonNull
  public PostImpView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpressPostItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params; attaching, if
    // requested, is the explicit addView below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_web3_express, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpressPostItemBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so the message after a break names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.cl_social;
      ConstraintLayout socialLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (socialLayout == null) {
        break missingId;
      }

      id = R.id.dot;
      View dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      // The root itself is used as postView instead of being looked up, since child lookups never
      // match the root. This cast runs after three lookups have passed, so a root of another type
      // throws ClassCastException here.
      PostImpView postView = (PostImpView) rootView;

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The title ID comes from com.xworld.free.welfare.game.app.io.R. The layout must use that ID name for the
      // lookup to succeed.
      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // postView is passed twice, filling both rootView and postView.
      return new ExpressPostItemBinding(postView, bottomLine, socialLayout, dotView,
          postView, topLine, contentText, timeText, titleText);
    }
    // Only reached by a break; the saved id becomes a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
