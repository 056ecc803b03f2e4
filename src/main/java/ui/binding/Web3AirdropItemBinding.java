/*
 * Wraps the item_web3_airdrop layout, whose root is itself the only bound view, an ImageView.
 * inflate creates it, and bind casts the root and stores it in both fields.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

public final class Web3AirdropItemBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView imageView;

  public Web3AirdropItemBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static Web3AirdropItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_web3_airdrop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Web3AirdropItemBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path, so a null root is rejected here instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that isn't an ImageView throws ClassCastException here.
    ImageView imageView = (ImageView) rootView;

    return new Web3AirdropItemBinding((ImageView) rootView, imageView);
  }
}
