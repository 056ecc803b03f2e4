/*
 * Binds the recommendation header layout: a LinearLayout root holding a container, a recommend row
 * and two text views. Only the three-argument inflate exists, so callers must state a parent or
 * pass null explicitly. bind then resolves the four children in order and throws on the first one
 * absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class RecommendHeaderBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final LinearLayout recommendLayout;

  @NonNull
  public final TextView recommendAllText;

  @NonNull
  public final TextView recommendText;

  public RecommendHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull LinearLayout recommendLayout,
      @NonNull TextView recommendAllText, @NonNull TextView recommendText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.recommendLayout = recommendLayout;
    this.recommendAllText = recommendAllText;
    this.recommendText = recommendText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload exists here. Passing a null parent with attachToParent false gives
   * a detached root. parent must be non-null whenever attachToParent is true, or addView throws.
   */
  @NonNull
  public static RecommendHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the header root itself rather than the parent, so bind
    // gets the root.
    View root = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.layout_recommend_header,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Suppose container is present and recommend is absent. Then id is left at the recommend id,
    // recommend_all and tv_recommend are not looked up, and the message names recommend.
    missingId: {
      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.recommend;
      LinearLayout recommend = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recommend == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.recommend_all;
      TextView recommendAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendAll == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_recommend;
      TextView tvRecommend = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout. containerLayout is a separate child found by the
      // container id, not the root.
      return new RecommendHeaderBinding((LinearLayout) rootView, container, recommend,
          recommendAll, tvRecommend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
