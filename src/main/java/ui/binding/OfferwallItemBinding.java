/*
 * Gives typed, final access to the child views of the item_recommend_offerwall layout. inflate
 * creates the tree and passes its root to bind, which finds each required child by id and then
 * calls the constructor; getRoot returns that same root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.DefViewPager;

public final class OfferwallItemBinding{
  /**
   * Layout root. bind casts the view it is given to FrameLayout, so a root of any other type fails
   * with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View bottom;

  @NonNull
  public final DefViewPager pager;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TabLayout tabLayout;

  public OfferwallItemBinding(@NonNull FrameLayout rootView, @NonNull View bottom,
      @NonNull DefViewPager pager, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.pager = pager;
    this.subtitle = subtitle;
    this.title = title;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferwallItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root and uses
    // parent only for layout params. Passing true would return parent, and bind would then cast
    // and search the wrong view. When attachToParent is true, parent must not be null, since
    // addView is called on it.
    View root = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.item_recommend_offerwall,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferwallItemBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // id is set just before each lookup, so breaking out of this block leaves it holding the id of
    // the child that was not found.
    missingId: {
      id = R.id.bottom;
      View bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.pager;
      DefViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tl_tab;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new OfferwallItemBinding((FrameLayout) rootView, bottom, pager, subtitle, title,
          tabLayout);
    }
    // getResourceName turns the numeric id into package:type/entry form, so an absent tl_tab is
    // reported with a name ending in id/tl_tab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
