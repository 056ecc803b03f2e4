/*
 * Binds the rank row layout to typed view fields. inflate creates the row, and bind finds each
 * required child by id, failing with the resource name of the first one absent.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

/**
 * Holds the views of item_rank. clRank duplicates rootView, since the row itself is the click
 * target.
 */
public final class RankItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ConstraintLayout clRank;

  @NonNull
  public final LinearLayout productsLayout;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView rewardText;

  @NonNull
  public final TextView usernameText;

  public RankItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull ConstraintLayout clRank, @NonNull LinearLayout productsLayout,
      @NonNull TextView rankText, @NonNull TextView rewardText, @NonNull TextView usernameText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.clRank = clRank;
    this.productsLayout = productsLayout;
    this.rankText = rankText;
    this.rewardText = rewardText;
    this.usernameText = usernameText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with the parent but not attached, so the root gets layout params from that parent;
    // attaching then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the check, so a break leaves id at the first missing view
    // and the code after the block names it. The order is avatar, products, rank, reward,
    // username: with tv_rank and tv_username both missing, the message names tv_rank.
    missingId: {
      id = R.id.iv_avatar;
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast unchecked, so a root of another type throws
      // ClassCastException before the remaining views are checked.
      ConstraintLayout clRank = (ConstraintLayout) rootView;

      id = R.id.ll_products;
      LinearLayout productsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (productsLayout == null) {
        break missingId;
      }

      id = R.id.tv_rank;
      TextView rankText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = R.id.tv_reward;
      TextView rewardText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView usernameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // The root is cast again for rootView, the same object as clRank.
      return new RankItemBinding((ConstraintLayout) rootView, avatar, clRank, productsLayout,
          rankText, rewardText, usernameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
