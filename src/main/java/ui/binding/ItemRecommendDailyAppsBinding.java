/*
 * Binds a daily-apps recommend item: a ConstraintLayout root with an apps container, a reward
 * image, an award text, and hour, minute and second text views separated by two split views.
 * inflate builds R.layout.item_recommend_daily_apps and passes it to bind, which resolves the
 * eight children in order and throws a NullPointerException naming the first id it cannot find;
 * otherwise it casts the root and builds the binding.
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

public final class ItemRecommendDailyAppsBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout apps;

  @NonNull
  public final ImageView reward;

  @NonNull
  public final TextView tvAward;

  @NonNull
  public final TextView tvHour;

  /**
   * The two split fields are TextViews of their own, bound like the time fields and just as
   * required.
   */
  @NonNull
  public final TextView tvHourSplit;

  @NonNull
  public final TextView tvMin;

  @NonNull
  public final TextView tvMinSplit;

  @NonNull
  public final TextView tvSec;

  public ItemRecommendDailyAppsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout apps, @NonNull ImageView reward, @NonNull TextView tvAward,
      @NonNull TextView tvHour, @NonNull TextView tvHourSplit, @NonNull TextView tvMin,
      @NonNull TextView tvMinSplit, @NonNull TextView tvSec) {
    this.rootView = rootView;
    this.apps = apps;
    this.reward = reward;
    this.tvAward = tvAward;
    this.tvHour = tvHour;
    this.tvHourSplit = tvHourSplit;
    this.tvMin = tvMin;
    this.tvMinSplit = tvMinSplit;
    this.tvSec = tvSec;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendDailyAppsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The new root is not attached by inflate itself, so the returned view is the item root rather
    // than parent; addView attaches it only on request, and a null parent with attachToParent true
    // fails there.
    View root = inflater.inflate(R.layout.item_recommend_daily_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendDailyAppsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; for example, if apps, reward and tv_award are found
    // but tv_hour is not, the message names R.id.tv_hour.
    int id;
    // The first missing view breaks out to the error below.
    missingId: {
      id = R.id.apps;
      LinearLayout apps = ViewBindings.findChildViewById(rootView, id);
      if (apps == null) {
        break missingId;
      }

      id = R.id.reward;
      ImageView reward = ViewBindings.findChildViewById(rootView, id);
      if (reward == null) {
        break missingId;
      }

      id = R.id.tv_award;
      TextView tvAward = ViewBindings.findChildViewById(rootView, id);
      if (tvAward == null) {
        break missingId;
      }

      id = R.id.tv_hour;
      TextView tvHour = ViewBindings.findChildViewById(rootView, id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tv_hour_split;
      TextView tvHourSplit = ViewBindings.findChildViewById(rootView, id);
      if (tvHourSplit == null) {
        break missingId;
      }

      id = R.id.tv_min;
      TextView tvMin = ViewBindings.findChildViewById(rootView, id);
      if (tvMin == null) {
        break missingId;
      }

      id = R.id.tv_min_split;
      TextView tvMinSplit = ViewBindings.findChildViewById(rootView, id);
      if (tvMinSplit == null) {
        break missingId;
      }

      id = R.id.tv_sec;
      TextView tvSec = ViewBindings.findChildViewById(rootView, id);
      if (tvSec == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ItemRecommendDailyAppsBinding((ConstraintLayout) rootView, apps, reward, tvAward,
          tvHour, tvHourSplit, tvMin, tvMinSplit, tvSec);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
