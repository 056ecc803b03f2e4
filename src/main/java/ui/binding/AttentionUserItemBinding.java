/*
 * Gives typed access to the views of item_attention_user. inflate creates the tree detached and
 * passes it to bind, which looks up six required children by ID in a fixed order and throws on the
 * first one missing. The LinearLayout root is stored twice, as rootView and root. Only the
 * three-argument inflate exists, so every caller passes a parent and an attach flag.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xworld.free.welfare.game.app.io.R;

public final class AttentionUserItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivFans;

  @NonNull
  public final ImageView ivUserLogo;

  /**
   * Same object as rootView; bind casts the layout's top view instead of finding a child with this
   * ID.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvAttention;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final View viewBg;

  public AttentionUserItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFans,
      @NonNull ImageView ivUserLogo, @NonNull LinearLayout root, @NonNull TextView tvAttention,
      @NonNull TextView tvName, @NonNull TextView tvSub, @NonNull View viewBg) {
    this.rootView = rootView;
    this.ivFans = ivFans;
    this.ivUserLogo = ivUserLogo;
    this.root = root;
    this.tvAttention = tvAttention;
    this.tvName = tvName;
    this.tvSub = tvSub;
    this.viewBg = viewBg;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttentionUserItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout root is returned rather than parent, because nothing attaches during inflation.
    // Attaching afterwards with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_attention_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttentionUserItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_fans;
      ImageView ivFans = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFans == null) {
        break missingId;
      }

      id = R.id.iv_user_logo;
      ImageView ivUserLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUserLogo == null) {
        break missingId;
      }

      // Taken from the root itself, so there is no lookup and no missing-ID check; a root that is
      // not a LinearLayout throws ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_attention;
      TextView tvAttention = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAttention == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.view_bg;
      // Kept as a plain View, so no cast can fail for this ID; only its absence is checked.
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      return new AttentionUserItemBinding((LinearLayout) rootView, ivFans, ivUserLogo, root,
          tvAttention, tvName, tvSub, viewBg);
    }
    // id holds the last ID tried; for example, a layout lacking tv_name stops before tv_sub and
    // reports tv_name's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
