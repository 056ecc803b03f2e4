/*
 * Holds typed references to the views of the item_social_title_image layout: a PostImpView root,
 * header and footer views, name, logo, time and content texts, a contents container and a media
 * frame holding an image and a play icon. inflate builds the layout and hands the root to bind,
 * which looks each child up by id in a fixed order and either returns the holder or throws naming
 * the first absent id. pivSocial and rootView hold the same root object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.widget.PostImpView;
import androidx.viewbinding.ViewBindings;

public final class SocialTitleImageItemBinding {
  @NonNull
  public final PostImpView rootView;

  @NonNull
  public final ConstraintLayout clSocial;

  @NonNull
  public final LinearLayout contents;

  /**
   * A FrameLayout in this layout; a ConstraintLayout at fl_media would fail the cast when bind
   * assigns it.
   */
  @NonNull
  public final FrameLayout flMedia;

  @NonNull
  public final ImageView ivSocialAdd;

  @NonNull
  public final ImageView ivSocialImage;

  @NonNull
  public final ImageView ivSocialLogo;

  @NonNull
  public final ImageView ivSocialVideoPlay;

  @NonNull
  public final PostImpView pivSocial;

  @NonNull
  public final TextView tvSocialContent;

  @NonNull
  public final TextView tvSocialName;

  @NonNull
  public final TextView tvSocialTime;

  @NonNull
  public final View vFooter;

  @NonNull
  public final View vHeader;

  public SocialTitleImageItemBinding(@NonNull PostImpView rootView,
      @NonNull ConstraintLayout clSocial, @NonNull LinearLayout contents,
      @NonNull FrameLayout flMedia, @NonNull ImageView ivSocialAdd,
      @NonNull ImageView ivSocialImage, @NonNull ImageView ivSocialLogo,
      @NonNull ImageView ivSocialVideoPlay, @NonNull PostImpView pivSocial,
      @NonNull TextView tvSocialContent, @NonNull TextView tvSocialName,
      @NonNull TextView tvSocialTime, @NonNull View vFooter, @NonNull View vHeader) {
    this.rootView = rootView;
    this.clSocial = clSocial;
    this.contents = contents;
    this.flMedia = flMedia;
    this.ivSocialAdd = ivSocialAdd;
    this.ivSocialImage = ivSocialImage;
    this.ivSocialLogo = ivSocialLogo;
    this.ivSocialVideoPlay = ivSocialVideoPlay;
    this.pivSocial = pivSocial;
    this.tvSocialContent = tvSocialContent;
    this.tvSocialName = tvSocialName;
    this.tvSocialTime = tvSocialTime;
    this.vFooter = vFooter;
    this.vHeader = vHeader;
  }

  @NonNull
  public PostImpView getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialTitleImageItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and attaches afterwards only on request, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_social_title_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialTitleImageItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view that was missing, which the code
    // after the block reports.
    missingId: {
      id = R.id.cl_social;
      ConstraintLayout clSocial = ViewBindings.findChildViewById(rootView, id);
      if (clSocial == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.fl_media;
      FrameLayout flMedia = ViewBindings.findChildViewById(rootView, id);
      if (flMedia == null) {
        break missingId;
      }

      id = R.id.iv_social_add;
      ImageView ivSocialAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialAdd == null) {
        break missingId;
      }

      id = R.id.iv_social_image;
      ImageView ivSocialImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialImage == null) {
        break missingId;
      }

      id = R.id.iv_social_logo;
      ImageView ivSocialLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialLogo == null) {
        break missingId;
      }

      id = R.id.iv_social_video_play;
      ImageView ivSocialVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialVideoPlay == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so id keeps its previous value; a root of
      // another type fails here with ClassCastException.
      PostImpView pivSocial = (PostImpView) rootView;

      id = R.id.tv_social_content;
      TextView tvSocialContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialContent == null) {
        break missingId;
      }

      id = R.id.tv_social_name;
      TextView tvSocialName = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialName == null) {
        break missingId;
      }

      id = R.id.tv_social_time;
      TextView tvSocialTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialTime == null) {
        break missingId;
      }

      id = R.id.v_footer;
      View vFooter = ViewBindings.findChildViewById(rootView, id);
      if (vFooter == null) {
        break missingId;
      }

      id = R.id.v_header;
      View vHeader = ViewBindings.findChildViewById(rootView, id);
      if (vHeader == null) {
        break missingId;
      }

      // The root goes in both as rootView and as pivSocial.
      return new SocialTitleImageItemBinding((PostImpView) rootView, clSocial, contents, flMedia,
          ivSocialAdd, ivSocialImage, ivSocialLogo, ivSocialVideoPlay, pivSocial, tvSocialContent,
          tvSocialName, tvSocialTime, vFooter, vHeader);
    }
    // Only reached after a break; with contents and tv_social_time both absent, the message names
    // contents, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
