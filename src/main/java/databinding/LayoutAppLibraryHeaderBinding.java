/*
 * View binding for the library list header. inflate (with no parent in the one-argument form)
 * inflates layout_app_library_header unattached, adds it to the parent if asked, and calls bind,
 * which looks up four required children in order and either returns a binding holding all four or
 * throws naming the first missing id. The root is kept privately as a LinearLayout and exposed
 * through getRoot.
 */
package databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

/**
 * Holds the views of the layout_app_library_header layout: the recommend modules above the
 * library list and the list's own title row. Every field is non-null once built.
 */
public final class LayoutAppLibraryHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView recommendAllText;

  @NonNull
  public final LinearLayout recommendHeader;

  @NonNull
  public final LinearLayout strategyContainer;

  @NonNull
  public final TextView viewAll;

  /**
   * Private, so only bind builds a binding, and only after every view has been found.
   */
  private LayoutAppLibraryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView recommendAllText, @NonNull LinearLayout recommendHeader,
      @NonNull LinearLayout strategyContainer, @NonNull TextView viewAll) {
    this.rootView = rootView;
    this.recommendAllText = recommendAllText;
    this.recommendHeader = recommendHeader;
    this.strategyContainer = strategyContainer;
    this.viewAll = viewAll;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppLibraryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppLibraryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterward makes the returned view the layout's root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_app_library_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppLibraryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id names the first view that was absent when the block is left early.
    missingId: {
      // The lookup order decides which id the error names: with view_all and strategy_container
      // both absent, the message names strategy_container, which is looked up first.
      id = R.id.recommend_all_text;
      TextView recommendAllText = ViewBindings.findChildViewById(rootView, id);
      if (recommendAllText == null) {
        break missingId;
      }

      id = R.id.recommend_header;
      LinearLayout recommendHeader = ViewBindings.findChildViewById(rootView, id);
      if (recommendHeader == null) {
        break missingId;
      }

      id = R.id.strategy_container;
      LinearLayout strategyContainer = ViewBindings.findChildViewById(rootView, id);
      if (strategyContainer == null) {
        break missingId;
      }

      id = R.id.view_all;
      TextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root fails here with a
      // ClassCastException.
      return new LayoutAppLibraryHeaderBinding((LinearLayout) rootView, recommendAllText,
          recommendHeader, strategyContainer, viewAll);
    }
    // getResourceName gives the id's package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
