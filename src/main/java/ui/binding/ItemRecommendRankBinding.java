/*
 * Binds the item_recommend_rank layout, a ConstraintLayout root holding three numbered rank sets
 * (rank1 to rank3) and a parallel rankMe set, each with a ConstraintLayout, an icon, a
 * LinearLayout and text views, plus a RecyclerView, a FrameLayout, a toast text and three plain
 * Views. Only a three-argument inflate exists, so callers always choose a parent and an attach
 * flag. inflate builds the tree unattached and delegates to bind, which searches 27 ids in a fixed
 * order. bind returns a filled instance only when every id is found; otherwise it throws with the
 * name of the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.xworld.free.welfare.game.app.io.R;

public final class ItemRecommendRankBinding {
  /**
   * The object bind received, cast to ConstraintLayout; getRootView returns this same reference.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound to R.id.cl_rank1; the cl_, iv_, ll_ and tv_ ids for rank2, rank3 and rank_me feed the
   * matching rankN and rankMe fields in the same way.
   */
  @NonNull
  public final ConstraintLayout rank1Layout;

  @NonNull
  public final ConstraintLayout rank2Layout;

  @NonNull
  public final ConstraintLayout rank3Layout;

  @NonNull
  public final ConstraintLayout rankMeLayout;

  /**
   * Bound to R.id.fl_rank_go.
   */
  @NonNull
  public final FrameLayout rankGoLayout;

  @NonNull
  public final ImageView rank1Icon;

  @NonNull
  public final ImageView rank2Icon;

  @NonNull
  public final ImageView rank3Icon;

  @NonNull
  public final ImageView rankMeIcon;

  @NonNull
  public final LinearLayout rank1Container;

  @NonNull
  public final LinearLayout rank2Container;

  @NonNull
  public final LinearLayout rank3Container;

  @NonNull
  public final LinearLayout rankMeContainer;

  /**
   * Bound to R.id.rv_rank.
   */
  @NonNull
  public final RecyclerView rankList;

  @NonNull
  public final TextView rank1Name;

  @NonNull
  public final TextView rank1Value;

  @NonNull
  public final TextView rank2Name;

  @NonNull
  public final TextView rank2Value;

  @NonNull
  public final TextView rank3Name;

  @NonNull
  public final TextView rank3Value;

  /**
   * Bound to R.id.tv_rank_me, a separate view from rankMeName's R.id.tv_rank_me_name.
   */
  @NonNull
  public final TextView rankMeText;

  @NonNull
  public final TextView rankMeName;

  @NonNull
  public final TextView rankMeValue;

  /**
   * Bound to R.id.tv_rank_toast; it is a TextView in the layout, not an Android Toast.
   */
  @NonNull
  public final TextView rankToast;

  /**
   * divider1, divider2 and divider3 are bound to R.id.view1, R.id.view2 and R.id.view3.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  /**
   * Assigns the 28 references as given with no checks; bind is the path that makes sure each one
   * was found.
   */
  public ItemRecommendRankBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rank1Layout, @NonNull ConstraintLayout rank2Layout,
      @NonNull ConstraintLayout rank3Layout, @NonNull ConstraintLayout rankMeLayout,
      @NonNull FrameLayout rankGoLayout, @NonNull ImageView rank1Icon,
      @NonNull ImageView rank2Icon, @NonNull ImageView rank3Icon, @NonNull ImageView rankMeIcon,
      @NonNull LinearLayout rank1Container, @NonNull LinearLayout rank2Container,
      @NonNull LinearLayout rank3Container, @NonNull LinearLayout rankMeContainer,
      @NonNull RecyclerView rankList, @NonNull TextView rank1Name, @NonNull TextView rank1Value,
      @NonNull TextView rank2Name, @NonNull TextView rank2Value, @NonNull TextView rank3Name,
      @NonNull TextView rank3Value, @NonNull TextView rankMeText, @NonNull TextView rankMeName,
      @NonNull TextView rankMeValue, @NonNull TextView rankToast, @NonNull View divider1,
      @NonNull View divider2, @NonNull View divider3) {
    this.rootView = rootView;
    this.rank1Layout = rank1Layout;
    this.rank2Layout = rank2Layout;
    this.rank3Layout = rank3Layout;
    this.rankMeLayout = rankMeLayout;
    this.rankGoLayout = rankGoLayout;
    this.rank1Icon = rank1Icon;
    this.rank2Icon = rank2Icon;
    this.rank3Icon = rank3Icon;
    this.rankMeIcon = rankMeIcon;
    this.rank1Container = rank1Container;
    this.rank2Container = rank2Container;
    this.rank3Container = rank3Container;
    this.rankMeContainer = rankMeContainer;
    this.rankList = rankList;
    this.rank1Name = rank1Name;
    this.rank1Value = rank1Value;
    this.rank2Name = rank2Name;
    this.rank2Value = rank2Value;
    this.rank3Name = rank3Name;
    this.rank3Value = rank3Value;
    this.rankMeText = rankMeText;
    this.rankMeName = rankMeName;
    this.rankMeValue = rankMeValue;
    this.rankToast = rankToast;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
  }

  /**
   * Returns the root stored by the constructor, the same view inflate produced or bind was given.
   */
  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendRankBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when parent is given, so parent only supplies layout params and
    // the result is always the layout's own root.
    View root = inflater.inflate(R.layout.item_recommend_rank, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false; otherwise addView throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendRankBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // For example, if the first thirteen ids are all present but rv_rank is not, the fourteenth
    // lookup fails, id ends as R.id.rv_rank, and the thirteen ids after it are never searched.
    missingId: {
      id = R.id.cl_rank1;
      ConstraintLayout rank1Layout = ViewBindings.findChildViewById(rootView, id);
      if (rank1Layout == null) {
        break missingId;
      }

      id = R.id.cl_rank2;
      ConstraintLayout rank2Layout = ViewBindings.findChildViewById(rootView, id);
      if (rank2Layout == null) {
        break missingId;
      }

      id = R.id.cl_rank3;
      ConstraintLayout rank3Layout = ViewBindings.findChildViewById(rootView, id);
      if (rank3Layout == null) {
        break missingId;
      }

      id = R.id.cl_rank_me;
      ConstraintLayout rankMeLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankMeLayout == null) {
        break missingId;
      }

      id = R.id.fl_rank_go;
      FrameLayout rankGoLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankGoLayout == null) {
        break missingId;
      }

      id = R.id.iv_rank1;
      ImageView rank1Icon = ViewBindings.findChildViewById(rootView, id);
      if (rank1Icon == null) {
        break missingId;
      }

      id = R.id.iv_rank2;
      ImageView rank2Icon = ViewBindings.findChildViewById(rootView, id);
      if (rank2Icon == null) {
        break missingId;
      }

      id = R.id.iv_rank3;
      ImageView rank3Icon = ViewBindings.findChildViewById(rootView, id);
      if (rank3Icon == null) {
        break missingId;
      }

      id = R.id.iv_rank_me;
      ImageView rankMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankMeIcon == null) {
        break missingId;
      }

      id = R.id.ll_rank1;
      LinearLayout rank1Container = ViewBindings.findChildViewById(rootView, id);
      if (rank1Container == null) {
        break missingId;
      }

      id = R.id.ll_rank2;
      LinearLayout rank2Container = ViewBindings.findChildViewById(rootView, id);
      if (rank2Container == null) {
        break missingId;
      }

      id = R.id.ll_rank3;
      LinearLayout rank3Container = ViewBindings.findChildViewById(rootView, id);
      if (rank3Container == null) {
        break missingId;
      }

      id = R.id.ll_rank_me;
      LinearLayout rankMeContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankMeContainer == null) {
        break missingId;
      }

      id = R.id.rv_rank;
      // The RecyclerView is looked up like any other child; bind sets no adapter or layout manager
      // on it, so callers must configure it after binding.
      RecyclerView rankList = ViewBindings.findChildViewById(rootView, id);
      if (rankList == null) {
        break missingId;
      }

      id = R.id.tv_rank1_name;
      TextView rank1Name = ViewBindings.findChildViewById(rootView, id);
      if (rank1Name == null) {
        break missingId;
      }

      id = R.id.tv_rank1_value;
      TextView rank1Value = ViewBindings.findChildViewById(rootView, id);
      if (rank1Value == null) {
        break missingId;
      }

      id = R.id.tv_rank2_name;
      TextView rank2Name = ViewBindings.findChildViewById(rootView, id);
      if (rank2Name == null) {
        break missingId;
      }

      id = R.id.tv_rank2_value;
      TextView rank2Value = ViewBindings.findChildViewById(rootView, id);
      if (rank2Value == null) {
        break missingId;
      }

      id = R.id.tv_rank3_name;
      TextView rank3Name = ViewBindings.findChildViewById(rootView, id);
      if (rank3Name == null) {
        break missingId;
      }

      id = R.id.tv_rank3_value;
      TextView rank3Value = ViewBindings.findChildViewById(rootView, id);
      if (rank3Value == null) {
        break missingId;
      }

      id = R.id.tv_rank_me;
      // tv_rank_me and tv_rank_me_name are separate ids; swapping them would bind the wrong
      // TextView without any error.
      TextView rankMeText = ViewBindings.findChildViewById(rootView, id);
      if (rankMeText == null) {
        break missingId;
      }

      id = R.id.tv_rank_me_name;
      TextView rankMeName = ViewBindings.findChildViewById(rootView, id);
      if (rankMeName == null) {
        break missingId;
      }

      id = R.id.tv_rank_me_value;
      TextView rankMeValue = ViewBindings.findChildViewById(rootView, id);
      if (rankMeValue == null) {
        break missingId;
      }

      id = R.id.tv_rank_toast;
      TextView rankToast = ViewBindings.findChildViewById(rootView, id);
      if (rankToast == null) {
        break missingId;
      }

      id = R.id.view1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      // The root is cast only after all 27 children are found, so a wrong root type throws
      // ClassCastException rather than a missing-view message.
      return new ItemRecommendRankBinding((ConstraintLayout) rootView, rank1Layout, rank2Layout,
          rank3Layout, rankMeLayout, rankGoLayout, rank1Icon, rank2Icon, rank3Icon, rankMeIcon,
          rank1Container, rank2Container, rank3Container, rankMeContainer, rankList, rank1Name,
          rank1Value, rank2Name, rank2Value, rank3Name, rank3Value, rankMeText, rankMeName,
          rankMeValue, rankToast, divider1, divider2, divider3);
    }
    // getResourceName gives the id's full package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
