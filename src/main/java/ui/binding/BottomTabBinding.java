/*
 * Gives typed access to the views of layout_bottom_tab, including a Lottie animation view and a
 * RoundMessageView. inflate builds the tree unattached, adds it to the parent if asked, and passes
 * it to bind. bind casts the root to FrameLayout, then finds seven children by ID and throws on
 * the first one absent. The same FrameLayout is stored as both rootView and root. There is no
 * getRoot method, so callers reach the top view through those public fields.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.bottomtab.RoundMessageView;

/**
 * Holds the views of layout_bottom_tab.
 */
public final class BottomTabBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Identical to rootView; bind passes the same cast root as both constructor arguments.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout flIcon;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconBg;

  @NonNull
  public final ImageView iconBg1;

  @NonNull
  public final LottieAnimationView lavIcon;

  @NonNull
  public final RoundMessageView messages;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvTip;

  public BottomTabBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root,
      @NonNull FrameLayout flIcon, @NonNull ImageView icon, @NonNull ImageView iconBg,
      @NonNull ImageView iconBg1, @NonNull LottieAnimationView lavIcon,
      @NonNull RoundMessageView messages, @NonNull TextView title, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.root = root;
    this.flIcon = flIcon;
    this.icon = icon;
    this.iconBg = iconBg;
    this.iconBg1 = iconBg1;
    this.lavIcon = lavIcon;
    this.messages = messages;
    this.title = title;
    this.tvTip = tvTip;
  }

  @NonNull
  public static BottomTabBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // This fully qualified R is the same class as the imported R. Inflation never attaches, so the
    // returned view is the tab's own root; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.layout_bottom_tab,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before any missing child can be reported. It never breaks out of the block.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.fl_icon;
      // Lookups run in this order and stop at the first null, which decides the ID named in the
      // exception.
      FrameLayout flIcon = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flIcon == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.icon_bg;
      ImageView iconBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconBg == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.icon_bg1;
      ImageView iconBg1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconBg1 == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.lav_icon;
      // If the view under lav_icon is not a LottieAnimationView, this cast throws
      // ClassCastException instead of the missing-view exception.
      LottieAnimationView lavIcon = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lavIcon == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.messages;
      RoundMessageView messages = (RoundMessageView) ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_tip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // root fills both the rootView and root parameters.
      return new BottomTabBinding(root, root, flIcon, icon, iconBg, iconBg1, lavIcon,
          messages, title, tvTip);
    }
    // Resources.getResourceName turns id, which still holds the failed lookup's ID, into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
