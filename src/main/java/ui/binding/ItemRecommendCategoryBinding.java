/*
 * Binds a list-item layout into one object: a LinearLayout root holding a logo image and two text
 * views. inflate inflates the layout detached, optionally adds it to the parent, and hands the
 * root to bind. bind looks up each child by id and throws a NullPointerException naming the first
 * one missing. There is no one-argument inflate here, so callers always supply the parent and
 * attach arguments.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class ItemRecommendCategoryBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Same object as rootView: bind uses the root itself rather than a child id.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  public ItemRecommendCategoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo,
      @NonNull LinearLayout containerLayout, @NonNull TextView tvMore, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.containerLayout = containerLayout;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendCategoryBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the root is added by hand after detached
    // inflation.
    View root = inflater.inflate(R.layout.item_recommend1_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendCategoryBinding bind(@NonNull View rootView) {
    // Set before each lookup so the exception after the block names the id that failed; for
    // example, a missing tv_more leaves R.id.tv_more here.
    int id;
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // Runs only after iv_logo is found. A root that is not a LinearLayout then throws
      // ClassCastException before tv_more and tv_title are checked.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemRecommendCategoryBinding((LinearLayout) rootView, ivLogo, containerLayout,
          tvMore, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
