/*
 * View binding for the attention header layout. inflate inflates the layout unattached, adds it to
 * the parent by hand when asked, and hands the root to bind, which looks up the one required child
 * and either builds the binding or throws with the name of the missing id.
 */
package binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

/**
 * Holds the views of layout_attention_header: a FrameLayout holding the empty-list text.
 */
public final class AttentionHeaderBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  public AttentionHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttentionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterward makes the returned view the layout's root
    // rather than the parent; parent must be non-null when attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.layout_attention_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttentionHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump to the throw below with id still holding the
    // resource it looked for, so the message names the absent view.
    missingId: {
      id = R.id.tv_empty;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root fails here with a
      // ClassCastException.
      return new AttentionHeaderBinding((FrameLayout) rootView, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
