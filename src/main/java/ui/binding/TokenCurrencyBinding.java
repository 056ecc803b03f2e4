/*
 * Binds the views of a screen layout whose root is a LinearLayout. Both inflate methods funnel
 * into bind. bind looks up six descendants by id, casts each to its type and throws a
 * NullPointerException naming the first one that is missing. The root itself is cast only after
 * every lookup succeeds.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.SearchEditText;

public final class TokenCurrencyBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvCurrency;

  @NonNull
  public final TextView searchEmpty;

  @NonNull
  public final SearchEditText searchInput;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  public TokenCurrencyBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress,
      @NonNull RecyclerView rvCurrency, @NonNull TextView searchEmpty,
      @NonNull SearchEditText searchInput, @NonNull Toolbar toolbar, @NonNull TextView title) {
    this.rootView = rootView;
    this.progress = progress;
    this.rvCurrency = rvCurrency;
    this.searchEmpty = searchEmpty;
    this.searchInput = searchInput;
    this.toolbar = toolbar;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the root is inflated without parent layout params.
   */
  @NonNull
  public static TokenCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and attaching happens only in the explicit addView
    // below.
    View root = inflater.inflate(R.layout.activity_token_currency, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenCurrencyBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so the message after a break names the missing view.
    int id;
    missingId: {
      id = R.id.progress;
      // Each lookup searches below the root, not the root itself; a view with the right id but
      // another type throws ClassCastException.
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rv_currency;
      RecyclerView rvCurrency = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvCurrency == null) {
        break missingId;
      }

      id = R.id.search_empty;
      TextView searchEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchEmpty == null) {
        break missingId;
      }

      id = R.id.set_input;
      SearchEditText searchInput = (SearchEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all six lookups have passed.
      return new TokenCurrencyBinding((LinearLayout) rootView, progress, rvCurrency, searchEmpty,
          searchInput, toolbar, title);
    }
    // Reached only by a break; the saved id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
