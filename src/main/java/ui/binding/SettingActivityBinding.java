/*
 * Holds typed references to the views of the activity_setting layout: a LinearLayout root plus an
 * icon, a toolbar, a title and a switch row made of a container, a toggle, two labels and a plain
 * view. Both inflate overloads inflate that layout and hand its root to bind. bind looks up every
 * required child by id in a fixed order, then either builds the holder or throws naming the first
 * id it could not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class SettingActivityBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout rlSwitchWindow;

  @NonNull
  public final ToggleButton tbSwitchWindow;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSwitchSub;

  @NonNull
  public final TextView tvSwitchWindow;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewSwitchWindow;

  public SettingActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ConstraintLayout rlSwitchWindow, @NonNull ToggleButton tbSwitchWindow,
      @NonNull Toolbar toolbar, @NonNull TextView tvSwitchSub, @NonNull TextView tvSwitchWindow,
      @NonNull TextView tvTitle, @NonNull View viewSwitchWindow) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.rlSwitchWindow = rlSwitchWindow;
    this.tbSwitchWindow = tbSwitchWindow;
    this.toolbar = toolbar;
    this.tvSwitchSub = tvSwitchSub;
    this.tvSwitchWindow = tvSwitchWindow;
    this.tvTitle = tvTitle;
    this.viewSwitchWindow = viewSwitchWindow;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent for the root to take layout params from.
   */
  @NonNull
  public static SettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attaching, when requested, is done by the addView
    // below, so attachToParent true with a null parent fails there with NullPointerException.
    View root = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.activity_setting,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingActivityBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id of the
    // lookup that failed, which the code after the block turns into a name.
    int id;
    // Every lookup breaks out of this block on null, and the block only returns once all eight
    // views are found, so falling out of it always means a required view is absent.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.rl_switch_window;
      ConstraintLayout rlSwitchWindow = ViewBindings.findChildViewById(rootView, id);
      if (rlSwitchWindow == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tb_switch_window;
      ToggleButton tbSwitchWindow = ViewBindings.findChildViewById(rootView, id);
      if (tbSwitchWindow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_switch_sub;
      TextView tvSwitchSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchSub == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_switch_window;
      TextView tvSwitchWindow = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchWindow == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view_switch_window;
      View viewSwitchWindow = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitchWindow == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root type makes bind fail with
      // ClassCastException rather than the missing-view error.
      return new SettingActivityBinding((LinearLayout) rootView, ivIcon, rlSwitchWindow,
          tbSwitchWindow, toolbar, tvSwitchSub, tvSwitchWindow, tvTitle, viewSwitchWindow);
    }
    // The checks stop at the first absent view: if iv_icon and toolbar were both missing, the
    // message would name only iv_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
