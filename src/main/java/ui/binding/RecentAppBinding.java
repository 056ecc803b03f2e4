/*
 * Binds the recently used apps layout to typed fields: a card, an app background frame, a list and
 * an empty-state label. The root FrameLayout is kept both as rootView and as llExt. inflate builds
 * the activity_recently_app tree and defers to bind, which fills every field or throws with the
 * first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class RecentAppBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CardView cvBg;

  @NonNull
  public final FrameLayout flAppBg;

  /**
   * Same FrameLayout as rootView; bind casts the root into this field instead of looking up an id.
   */
  @NonNull
  public final FrameLayout llExt;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvEmptyApp;

  public RecentAppBinding(@NonNull FrameLayout rootView, @NonNull CardView cvBg,
      @NonNull FrameLayout flAppBg, @NonNull FrameLayout llExt,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvEmptyApp) {
    this.rootView = rootView;
    this.cvBg = cvBg;
    this.flAppBg = flAppBg;
    this.llExt = llExt;
    this.recyclerView = recyclerView;
    this.tvEmptyApp = tvEmptyApp;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentAppBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null; the view is attached by addView below,
    // not by the inflater.
    View root = inflater.inflate(R.layout.activity_recently_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentAppBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    // Lookups run in the order cv_bg, fl_app_bg, recycler_view, tv_empty_app; when several are
    // missing, the exception reports the earliest one in this order.
    missingId: {
      id = R.id.cv_bg;
      CardView cvBg = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvBg == null) {
        break missingId;
      }

      id = R.id.fl_app_bg;
      FrameLayout flAppBg = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flAppBg == null) {
        break missingId;
      }

      // The cast happens after cv_bg and fl_app_bg are found, so a root of the wrong type surfaces
      // as ClassCastException only when those two exist.
      FrameLayout llExt = (FrameLayout) rootView;

      id = com.xworld.free.welfare.game.app.io.R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_empty_app;
      TextView tvEmptyApp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyApp == null) {
        break missingId;
      }

      // llExt appears twice because the root and the llExt field are one view.
      return new RecentAppBinding(llExt, cvBg, flAppBg, llExt, recyclerView,
          tvEmptyApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
