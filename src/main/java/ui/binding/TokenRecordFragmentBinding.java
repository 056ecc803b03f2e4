/*
 * Binds the token record screen layout: a LinearLayout root with a record list and a text view.
 * inflate creates the tree, and bind requires both children, throwing with the first missing id.
 * Nothing here switches visibility between the list and the text.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class TokenRecordFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recordList;

  /**
   * Takes the list before the text to match bind's lookup order, although the fields are declared
   * text first.
   */
  public TokenRecordFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recordList, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.recordList = recordList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenRecordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false returns the layout root itself. A null parent with attachToParent true throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_token_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenRecordFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // rv_record is checked first, so if both children are missing the message names rv_record.
    missingId: {
      id = R.id.rv_record;
      RecyclerView rvRecord = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvRecord == null) {
        break missingId;
      }

      id = R.id.search_empty;
      TextView searchEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchEmpty == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new TokenRecordFragmentBinding((LinearLayout) rootView, rvRecord, searchEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
