/*
 * Binds the item_recommend_offer_center layout, whose root is a CardView, to typed fields: a cover
 * image, four logo images and three text views. inflate creates the tree, optionally adds it to a
 * parent, and passes the root to bind. bind finds each child by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set once; getRoot returns the CardView that bind cast from the view it
 * was given.
 */
public final class ItemRecommendOfferCenterBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivLogo1;

  @NonNull
  public final ImageView ivLogo2;

  @NonNull
  public final ImageView ivLogo3;

  @NonNull
  public final ImageView ivLogo4;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  public ItemRecommendOfferCenterBinding(@NonNull CardView rootView, @NonNull ImageView ivCover,
      @NonNull ImageView ivLogo1, @NonNull ImageView ivLogo2, @NonNull ImageView ivLogo3,
      @NonNull ImageView ivLogo4, @NonNull TextView tvContent, @NonNull TextView tvMore,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivLogo1 = ivLogo1;
    this.ivLogo2 = ivLogo2;
    this.ivLogo3 = ivLogo3;
    this.ivLogo4 = ivLogo4;
    this.tvContent = tvContent;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true because addView is called on it. When
   * attachToParent is false, parent may be null, and it only shapes the root's layout params.
   */
  @NonNull
  public static ItemRecommendOfferCenterBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recommend_offer_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendOfferCenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break jumps past the return into the error path, with id left at the failed lookup. For
    // example, if iv_logo3 is absent, id holds R.id.iv_logo3 and the cover, logo1 and logo2
    // lookups have already succeeded.
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_logo1;
      ImageView ivLogo1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo1 == null) {
        break missingId;
      }

      id = R.id.iv_logo2;
      ImageView ivLogo2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo2 == null) {
        break missingId;
      }

      id = R.id.iv_logo3;
      ImageView ivLogo3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo3 == null) {
        break missingId;
      }

      id = R.id.iv_logo4;
      ImageView ivLogo4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo4 == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to CardView throws ClassCastException if the root is another type, even after
      // every child lookup has succeeded.
      return new ItemRecommendOfferCenterBinding((CardView) rootView, ivCover, ivLogo1, ivLogo2,
          ivLogo3, ivLogo4, tvContent, tvMore, tvTitle);
    }
    // Resolves the int id to its resource name so the message identifies the view, then reports it
    // as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
