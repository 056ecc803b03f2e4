/*
 * Binds a recommend section layout: a ConstraintLayout root with an all text view, a
 * DefRecycleView list and a title text view found under tv_title. Only the three-argument inflate
 * exists; it builds R.layout.layout_recommend1_h5 and passes it to bind, which stops with a
 * NullPointerException naming the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.DefRecycleView;

public final class LayoutRecommend1H5Binding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView all;

  @NonNull
  public final DefRecycleView recyclerView;

  @NonNull
  public final TextView title;

  public LayoutRecommend1H5Binding(@NonNull ConstraintLayout rootView, @NonNull TextView all,
      @NonNull DefRecycleView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.all = all;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecommend1H5Binding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns this layout's root, which bind needs; addView
    // adds it to parent afterwards, and only when asked.
    View root = inflater.inflate(R.layout.layout_recommend1_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommend1H5Binding bind(@NonNull View rootView) {
    int id;
    // The first missing view breaks out to the error below.
    missingId: {
      // The fully qualified R is the same class as the imported one. Lookup order is all,
      // recycler_view, tv_title, so a layout lacking both of the last two reports recycler_view.
      id = com.xworld.free.welfare.game.app.io.R.id.all;
      TextView all = ViewBindings.findChildViewById(rootView, id);
      if (all == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.recycler_view;
      DefRecycleView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutRecommend1H5Binding((ConstraintLayout) rootView, all, recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
