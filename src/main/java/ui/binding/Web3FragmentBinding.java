/*
 * Binds the views of a layout whose root is a LinearLayout. The inflate methods build the tree and
 * call bind. bind looks up four descendants by id and throws a NullPointerException naming the
 * first one that is missing. The root is stored under two fields, rootView and contentRoot, which
 * always refer to the same object.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

public final class Web3FragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RadioButton expressButton;

  @NonNull
  public final RadioButton hotButton;

  @NonNull
  public final RadioButton newbieButton;

  /**
   * The same object as rootView; see the cast in bind.
   */
  @NonNull
  public final LinearLayout contentRoot;

  public Web3FragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull RadioButton expressButton,
      @NonNull RadioButton hotButton, @NonNull RadioButton newbieButton,
      @NonNull LinearLayout contentRoot) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.expressButton = expressButton;
    this.hotButton = hotButton;
    this.newbieButton = newbieButton;
    this.contentRoot = contentRoot;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static Web3FragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Web3FragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, and attaching happens only in the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_web3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Web3FragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so it survives a break out of the block.
    int id;
    missingId: {
      id = R.id.fragment_container;
      // Searches below the root only, and a match of another type throws ClassCastException.
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.rb_express;
      // The three radio buttons are looked up in this order, so when several are missing, the
      // first one in this order is named.
      RadioButton expressButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (expressButton == null) {
        break missingId;
      }

      id = R.id.rb_hot;
      RadioButton hotButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (hotButton == null) {
        break missingId;
      }

      id = R.id.rb_newbie;
      RadioButton newbieButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (newbieButton == null) {
        break missingId;
      }

      // The root is taken directly because child lookups never match it; a root that is not a
      // LinearLayout throws ClassCastException here, after four lookups.
      LinearLayout contentRoot = (LinearLayout) rootView;

      // The root is cast a second time here, so the rootView and contentRoot arguments are the
      // same object.
      return new Web3FragmentBinding((LinearLayout) rootView, fragmentContainer, expressButton,
          hotButton, newbieButton, contentRoot);
    }
    // Only reached by a break; getResourceName turns the saved id into its full name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
