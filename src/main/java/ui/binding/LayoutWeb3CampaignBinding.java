/*
 * Binds the layout_web3_campaign layout, whose root is a CampaignImpView, to an activity image, an
 * icon, a LinearLayout and two TextViews. The root is exposed twice, because bind passes the same
 * object as both rootView and campaignView. inflate builds the tree unattached and hands it to
 * bind. bind casts the root first, then searches the five child ids in a fixed order, and throws
 * with the name of the first id that is missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.widget.CampaignImpView;

public final class LayoutWeb3CampaignBinding {
  @NonNull
  public final CampaignImpView rootView;

  /**
   * Same reference as rootView; there is no separate child with this role.
   */
  @NonNull
  public final CampaignImpView campaignView;

  @NonNull
  public final ImageView activityImage;

  @NonNull
  public final ImageView activityIcon;

  @NonNull
  public final LinearLayout activityContainer;

  @NonNull
  public final TextView activityText;

  @NonNull
  public final TextView activityTitle;

  public LayoutWeb3CampaignBinding(@NonNull CampaignImpView rootView,
      @NonNull CampaignImpView campaignView, @NonNull ImageView activityImage,
      @NonNull ImageView activityIcon, @NonNull LinearLayout activityContainer,
      @NonNull TextView activityText, @NonNull TextView activityTitle) {
    this.rootView = rootView;
    this.campaignView = campaignView;
    this.activityImage = activityImage;
    this.activityIcon = activityIcon;
    this.activityContainer = activityContainer;
    this.activityText = activityText;
    this.activityTitle = activityTitle;
  }

  @NonNull
  public CampaignImpView getRootView() {
    return rootView;
  }

  @NonNull
  public static LayoutWeb3CampaignBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeb3CampaignBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent, when given, only shapes layout params and the layout root
    // is what gets bound.
    View root = inflater.inflate(R.layout.layout_web3_campaign, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeb3CampaignBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a CampaignImpView throws
    // ClassCastException even when all children exist.
    CampaignImpView campaignView = (CampaignImpView) rootView;

    // On a missing view, the block is left with id holding that view's id.
    int id;
    // If iv_activity and iv_activity_icon are found but ll_activity is not, the block exits with
    // id equal to R.id.ll_activity and the two tv_ ids are skipped.
    missingId: {
      id = R.id.iv_activity;
      ImageView activityImage = ViewBindings.findChildViewById(rootView, id);
      if (activityImage == null) {
        break missingId;
      }

      id = R.id.iv_activity_icon;
      ImageView activityIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityIcon == null) {
        break missingId;
      }

      id = R.id.ll_activity;
      LinearLayout activityContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityContainer == null) {
        break missingId;
      }

      id = R.id.tv_activity;
      TextView activityText = ViewBindings.findChildViewById(rootView, id);
      if (activityText == null) {
        break missingId;
      }

      id = R.id.tv_activity_title;
      TextView activityTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTitle == null) {
        break missingId;
      }

      // Repeats the earlier cast on the same reference, so rootView and campaignView end up
      // identical.
      return new LayoutWeb3CampaignBinding((CampaignImpView) rootView, campaignView, activityImage,
          activityIcon, activityContainer, activityText, activityTitle);
    }
    // Converts the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
