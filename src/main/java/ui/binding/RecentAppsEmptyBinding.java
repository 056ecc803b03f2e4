/*
 * Gives typed access to item_app_recently_use_empty, whose only bound child is the search_empty
 * TextView. inflate builds the tree detached and calls bind, which throws NullPointerException
 * naming search_empty if it is absent. It then casts the root to LinearLayout.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

public final class RecentAppsEmptyBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView searchEmpty;

  public RecentAppsEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView searchEmpty) {
    this.rootView = rootView;
    this.searchEmpty = searchEmpty;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentAppsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Nothing attaches during inflation, so the returned view is the layout root; attaching by
    // hand below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_app_recently_use_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentAppsEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_empty;
      TextView searchEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchEmpty == null) {
        break missingId;
      }

      // The cast runs only after the child is found, so a wrong root type shows up as
      // ClassCastException rather than a missing-ID message.
      return new RecentAppsEmptyBinding((LinearLayout) rootView, searchEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
