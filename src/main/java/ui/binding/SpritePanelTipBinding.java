/*
 * Binds the layout_sprite_panel_tip layout, a ConstraintLayout with a go icon, an indicator, a tip
 * label and a plain View, to typed fields. inflate builds the tree and defers to bind, which fills
 * every field or throws naming the first missing id. Callers reach the root through the rootView
 * or the container field, which hold the same view.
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

public final class SpritePanelTipBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind casts the root into both.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView goIcon;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView tip;

  /**
   * Typed as plain View, so bind accepts any view class under that id.
   */
  @NonNull
  public final View view;

  public SpritePanelTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView goIcon,
      @NonNull ImageView indicator, @NonNull TextView tip, @NonNull View view) {
    this.rootView = rootView;
    this.container = container;
    this.goIcon = goIcon;
    this.indicator = indicator;
    this.tip = tip;
    this.view = view;
  }

  @NonNull
  public static SpritePanelTipBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params here; a true attachToParent with a null parent throws
    // in addView.
    View root = inflater.inflate(R.layout.layout_sprite_panel_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpritePanelTipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every child exists.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The field goIcon binds to the id iv_go, and tip binds to tv_tip.
      id = R.id.iv_go;
      ImageView goIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (goIcon == null) {
        break missingId;
      }

      id = R.id.iv_indicator;
      ImageView indicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // container fills both the root and the container parameters.
      return new SpritePanelTipBinding(container, container, goIcon, indicator, tip, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
