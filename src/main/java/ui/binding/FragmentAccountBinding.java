/*
 * Holds typed references to the views of an account screen, so callers reach each child through a
 * field rather than a lookup. Unlike the other bindings shown, it has no inflate or getRoot
 * method: the caller inflates the layout itself and passes the root to bind. bind looks up each
 * required child by id in a fixed order and stops at the first one that is absent. Otherwise it
 * casts the root to LinearLayout and builds the instance. Every field is final, so a binding stays
 * tied to the one view tree it was made from.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentAccountBinding {
  /**
   * The root is exposed only through this field, since this class has no getRoot accessor.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clUser;

  @NonNull
  public final ImageView ivGo;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivJoinDiscord;

  @NonNull
  public final LinearLayout llArena;

  @NonNull
  public final LinearLayout llInvite;

  /**
   * Despite its ll prefix this field is a RelativeLayout. bind casts the found view to that type,
   * so the layout must declare it as one, or a ClassCastException follows.
   */
  @NonNull
  public final RelativeLayout llJoinDiscord;

  @NonNull
  public final LinearLayout llPropStore;

  @NonNull
  public final ProgressBar pbLevel;

  @NonNull
  public final TextView tvAccountSetting;

  @NonNull
  public final TextView tvAchievement;

  @NonNull
  public final TextView tvBusinessCard;

  @NonNull
  public final TextView tvCampaign;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvFollowFans;

  @NonNull
  public final TextView tvGiftCode;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvJoinDiscord;

  @NonNull
  public final TextView tvJoinFans;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvSetUp;

  @NonNull
  public final TextView tvSignOut;

  @NonNull
  public final TextView tvStore;

  @NonNull
  public final TextView tvUid;

  @NonNull
  public final TextView tvVersion;

  /**
   * Assigns each argument to its field in parameter order. The arguments are positional and many
   * share the TextView type, so swapping two of them compiles without error and binds the wrong
   * views.
   */
  public FragmentAccountBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clUser, @NonNull ImageView ivGo, @NonNull ImageView ivIcon,
      @NonNull ImageView ivJoinDiscord, @NonNull LinearLayout llArena,
      @NonNull LinearLayout llInvite, @NonNull RelativeLayout llJoinDiscord,
      @NonNull LinearLayout llPropStore, @NonNull ProgressBar pbLevel,
      @NonNull TextView tvAccountSetting, @NonNull TextView tvAchievement,
      @NonNull TextView tvBusinessCard, @NonNull TextView tvCampaign, @NonNull TextView tvFeedback,
      @NonNull TextView tvFollowFans, @NonNull TextView tvGiftCode, @NonNull TextView tvInviteCode,
      @NonNull TextView tvJoinDiscord, @NonNull TextView tvJoinFans, @NonNull TextView tvLevel,
      @NonNull TextView tvNickname, @NonNull TextView tvPrivacy, @NonNull TextView tvSetUp,
      @NonNull TextView tvSignOut, @NonNull TextView tvStore, @NonNull TextView tvUid,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.clUser = clUser;
    this.ivGo = ivGo;
    this.ivIcon = ivIcon;
    this.ivJoinDiscord = ivJoinDiscord;
    this.llArena = llArena;
    this.llInvite = llInvite;
    this.llJoinDiscord = llJoinDiscord;
    this.llPropStore = llPropStore;
    this.pbLevel = pbLevel;
    this.tvAccountSetting = tvAccountSetting;
    this.tvAchievement = tvAchievement;
    this.tvBusinessCard = tvBusinessCard;
    this.tvCampaign = tvCampaign;
    this.tvFeedback = tvFeedback;
    this.tvFollowFans = tvFollowFans;
    this.tvGiftCode = tvGiftCode;
    this.tvInviteCode = tvInviteCode;
    this.tvJoinDiscord = tvJoinDiscord;
    this.tvJoinFans = tvJoinFans;
    this.tvLevel = tvLevel;
    this.tvNickname = tvNickname;
    this.tvPrivacy = tvPrivacy;
    this.tvSetUp = tvSetUp;
    this.tvSignOut = tvSignOut;
    this.tvStore = tvStore;
    this.tvUid = tvUid;
    this.tvVersion = tvVersion;
  }

  /**
   * rootView must be the root of the account layout, and its resources must know each id, because
   * the failure path asks them for the id's name. The method either returns a binding with every
   * field set or throws; it never returns null.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // Each search both finds and types the view: the result is cast to the variable's type, so a
      // view of another class under this id throws ClassCastException instead of returning null.
      id = R.id.cl_user;
      ConstraintLayout clUser = ViewBindings.findChildViewById(rootView, id);
      if (clUser == null) {
        break missingId;
      }

      id = R.id.iv_go;
      ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
      if (ivGo == null) {
        break missingId;
      }

      // Fully qualified, yet the same R class as the import, so this id is identical to
      // R.id.iv_icon.
      id = com.xworld.free.welfare.game.app.io.R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_join_discord;
      ImageView ivJoinDiscord = ViewBindings.findChildViewById(rootView, id);
      if (ivJoinDiscord == null) {
        break missingId;
      }

      id = R.id.ll_arena;
      LinearLayout llArena = ViewBindings.findChildViewById(rootView, id);
      if (llArena == null) {
        break missingId;
      }

      id = R.id.ll_invite;
      LinearLayout llInvite = ViewBindings.findChildViewById(rootView, id);
      if (llInvite == null) {
        break missingId;
      }

      id = R.id.ll_join_discord;
      RelativeLayout llJoinDiscord = ViewBindings.findChildViewById(rootView, id);
      if (llJoinDiscord == null) {
        break missingId;
      }

      id = R.id.ll_prop_store;
      LinearLayout llPropStore = ViewBindings.findChildViewById(rootView, id);
      if (llPropStore == null) {
        break missingId;
      }

      id = R.id.pb_level;
      ProgressBar pbLevel = ViewBindings.findChildViewById(rootView, id);
      if (pbLevel == null) {
        break missingId;
      }

      id = R.id.tv_account_setting;
      TextView tvAccountSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountSetting == null) {
        break missingId;
      }

      id = R.id.tv_achievement;
      TextView tvAchievement = ViewBindings.findChildViewById(rootView, id);
      if (tvAchievement == null) {
        break missingId;
      }

      id = R.id.tv_business_card;
      TextView tvBusinessCard = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessCard == null) {
        break missingId;
      }

      id = R.id.tv_campaign;
      TextView tvCampaign = ViewBindings.findChildViewById(rootView, id);
      if (tvCampaign == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      // Lookups after the first missing view are skipped, so a layout lacking several ids needs
      // one run per id to reveal them all.
      id = R.id.tv_follow_fans;
      TextView tvFollowFans = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowFans == null) {
        break missingId;
      }

      id = R.id.tv_gift_code;
      TextView tvGiftCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftCode == null) {
        break missingId;
      }

      id = R.id.tv_invite_code;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tv_join_discord;
      TextView tvJoinDiscord = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinDiscord == null) {
        break missingId;
      }

      id = R.id.tv_join_fans;
      TextView tvJoinFans = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinFans == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_set_up;
      TextView tvSetUp = ViewBindings.findChildViewById(rootView, id);
      if (tvSetUp == null) {
        break missingId;
      }

      id = R.id.tv_sign_out;
      TextView tvSignOut = ViewBindings.findChildViewById(rootView, id);
      if (tvSignOut == null) {
        break missingId;
      }

      id = R.id.tv_store;
      TextView tvStore = ViewBindings.findChildViewById(rootView, id);
      if (tvStore == null) {
        break missingId;
      }

      id = R.id.tv_uid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every required child was found.
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Unlike the dialog binding, the root is cast to LinearLayout only at this constructor call.
      // A root of another type therefore passes every lookup and then throws ClassCastException.
      return new FragmentAccountBinding((LinearLayout) rootView, clUser, ivGo, ivIcon,
          ivJoinDiscord, llArena, llInvite, llJoinDiscord, llPropStore, pbLevel, tvAccountSetting,
          tvAchievement, tvBusinessCard, tvCampaign, tvFeedback, tvFollowFans, tvGiftCode,
          tvInviteCode, tvJoinDiscord, tvJoinFans, tvLevel, tvNickname, tvPrivacy, tvSetUp,
          tvSignOut, tvStore, tvUid, tvVersion);
    }
    // Example: a layout lacking tv_gift_code leaves the block with id equal to R.id.tv_gift_code.
    // The message then reads "Missing required view with ID: " followed by its name in the form
    // package:id/tv_gift_code.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers of bind never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
