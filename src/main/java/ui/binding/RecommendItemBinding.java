/*
 * Binds a recommendation item layout whose root ConstraintLayout also serves as its content
 * layout, plus a title placeholder and three text views. inflate builds the tree, and bind casts
 * the root and then checks the placeholder and the three texts in order, throwing with the first
 * missing id. A returned binding holds every field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class RecommendItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * bind applies no cast to it, so any view type with id title_placeholder is accepted.
   */
  @NonNull
  public final View titlePlaceholder;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  public RecommendItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View titlePlaceholder,
      @NonNull TextView tvAll, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titlePlaceholder = titlePlaceholder;
    this.tvAll = tvAll;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false returns the item root itself, and the manual addView needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_recommend1_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The content layout is the root, cast before any lookup, because findChildViewById only
      // searches below the root and could never return it. A root of another type throws
      // ClassCastException before any missing-view check.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.title_placeholder;
      View titlePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (titlePlaceholder == null) {
        break missingId;
      }

      // If title_placeholder was found but tv_all is absent, id now holds R.id.tv_all, so the
      // message names tv_all.
      id = R.id.tv_all;
      TextView tvAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RecommendItemBinding((ConstraintLayout) rootView, contentLayout, titlePlaceholder,
          tvAll, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
