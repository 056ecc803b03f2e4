/*
 * Binds the griditem_nft layout to typed fields: a ConstraintLayout root holding the image and
 * network ImageViews and the name and number TextViews. inflate builds it detached, adds it to the
 * parent only on request, and then calls bind. bind finds the four children by id in order and
 * throws, naming the first absent one. Only the three-argument inflate exists here.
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

public final class GridItemNftBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView network;

  @NonNull
  public final TextView number;

  public GridItemNftBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView name, @NonNull ImageView network, @NonNull TextView number) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
    this.network = network;
    this.number = number;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemNftBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater; with attachToParent true it must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.griditem_nft, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemNftBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.network;
      ImageView network = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (network == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.number;
      TextView number = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root cast throws ClassCastException if the
      // top view is not a ConstraintLayout.
      return new GridItemNftBinding((ConstraintLayout) rootView, image, name, network, number);
    }
    // id keeps the value set just before the failing lookup, e.g. R.id.network when image and name
    // were found but network was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
