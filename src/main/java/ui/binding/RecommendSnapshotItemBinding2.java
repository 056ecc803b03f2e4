/*
 * Binds the snapshot list item layout to an object holding its ConstraintLayout root and five
 * child views: index, label, score and title texts plus a logo image. inflate builds
 * R.layout.item_recommend_snapshot_item and passes the root to bind, which looks up each child in
 * order and throws a NullPointerException naming the first absent one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class RecommendSnapshotItemBinding2 {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView index;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView title;

  public RecommendSnapshotItemBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView index,
      @NonNull TextView label, @NonNull ImageView logo, @NonNull TextView score,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.index = index;
    this.label = label;
    this.logo = logo;
    this.score = score;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent-less overload exists here; callers pass parent, which may be null only when
   * attachToParent is false.
   */
  @NonNull
  public static RecommendSnapshotItemBinding2 inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the item's own root, as bind needs, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_recommend_snapshot_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendSnapshotItemBinding2 bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the exit path can name the view that failed; for example, a
    // missing score view leaves id at R.id.score.
    missingId: {
      id = R.id.index;
      TextView index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new RecommendSnapshotItemBinding2((ConstraintLayout) rootView, index, label, logo,
          score, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
