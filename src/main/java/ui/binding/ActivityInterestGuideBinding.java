/*
 * Wraps the interest-guide screen layout. Either inflate builds the hierarchy from
 * R.layout.activity_interest_guide, or bind takes an existing one, and bind then finds each
 * required child by id and passes them all to the constructor. Fields are final and set once, so
 * the binding holds the views found at bind time. Lookups run in a fixed order and stop at the
 * first id with no match, which becomes a NullPointerException naming that id. The root is cast to
 * ConstraintLayout, so a layout with another root type fails with a ClassCastException.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

/**
 * Holds one reference per required view: the game and web3 groups each have container, check,
 * icon, title and desc views, beside shared title, subtitle, submit and clPrivacy views.
 */
public final class ActivityInterestGuideBinding {
  /**
   * rootView is the same object bind received, returned by getRoot so callers can attach or
   * display the whole hierarchy.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPrivacy;

  @NonNull
  public final LinearLayout game;

  @NonNull
  public final ImageView gameCheck;

  @NonNull
  public final TextView gameDesc;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final TextView gameTitle;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout web3;

  @NonNull
  public final ImageView web3Check;

  @NonNull
  public final TextView web3Desc;

  @NonNull
  public final ImageView web3Icon;

  @NonNull
  public final TextView web3Title;

  /**
   * Stores the views as given, without null checks; bind is the path that guarantees each argument
   * was found.
   */
  public ActivityInterestGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPrivacy, @NonNull LinearLayout game, @NonNull ImageView gameCheck,
      @NonNull TextView gameDesc, @NonNull ImageView gameIcon, @NonNull TextView gameTitle,
      @NonNull TextView submit, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull LinearLayout web3, @NonNull ImageView web3Check, @NonNull TextView web3Desc,
      @NonNull ImageView web3Icon, @NonNull TextView web3Title) {
    this.rootView = rootView;
    this.clPrivacy = clPrivacy;
    this.game = game;
    this.gameCheck = gameCheck;
    this.gameDesc = gameDesc;
    this.gameIcon = gameIcon;
    this.gameTitle = gameTitle;
    this.submit = submit;
    this.subtitle = subtitle;
    this.title = title;
    this.web3 = web3;
    this.web3Check = web3Check;
    this.web3Desc = web3Desc;
    this.web3Icon = web3Icon;
    this.web3Title = web3Title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root gets no LayoutParams from a
   * container.
   */
  @NonNull
  public static ActivityInterestGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterestGuideBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new root rather than parent, while parent still
    // supplies LayoutParams; attaching is done by addView below, and when attachToParent is true
    // parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.activity_interest_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterestGuideBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a break it still holds the id that failed.
    int id;
    // The first missing view breaks out to the error below.
    missingId: {
      id = R.id.cl_privacy;
      ConstraintLayout clPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacy == null) {
        break missingId;
      }

      id = R.id.game;
      LinearLayout game = ViewBindings.findChildViewById(rootView, id);
      if (game == null) {
        break missingId;
      }

      // Example: if clPrivacy and game are found but game_check is not, the break leaves id at
      // R.id.game_check, and the message ends with its resource name, such as
      // <package>:id/game_check.
      id = R.id.game_check;
      ImageView gameCheck = ViewBindings.findChildViewById(rootView, id);
      if (gameCheck == null) {
        break missingId;
      }

      id = R.id.game_desc;
      TextView gameDesc = ViewBindings.findChildViewById(rootView, id);
      if (gameDesc == null) {
        break missingId;
      }

      id = R.id.game_icon;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.game_title;
      TextView gameTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameTitle == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.web3;
      LinearLayout web3 = ViewBindings.findChildViewById(rootView, id);
      if (web3 == null) {
        break missingId;
      }

      id = R.id.web3_check;
      ImageView web3Check = ViewBindings.findChildViewById(rootView, id);
      if (web3Check == null) {
        break missingId;
      }

      id = R.id.web3_desc;
      TextView web3Desc = ViewBindings.findChildViewById(rootView, id);
      if (web3Desc == null) {
        break missingId;
      }

      id = R.id.web3_icon;
      ImageView web3Icon = ViewBindings.findChildViewById(rootView, id);
      if (web3Icon == null) {
        break missingId;
      }

      id = R.id.web3_title;
      TextView web3Title = ViewBindings.findChildViewById(rootView, id);
      if (web3Title == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast is the last thing that can fail.
      return new ActivityInterestGuideBinding((ConstraintLayout) rootView, clPrivacy, game, gameCheck,
          gameDesc, gameIcon, gameTitle, submit, subtitle, title, web3, web3Check, web3Desc, web3Icon,
          web3Title);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies exactly
    // which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
