/*
 * Gives typed access to the views of the activity_token_detail layout. Its root is a
 * SwipeRefreshLayout holding an app bar, three toolbars, a tab layout, a pager and many labels and
 * icons. Either inflate overload creates the layout detached, adds it to the parent only when
 * asked, and passes the root to bind. bind resolves twenty-eight children by id in a fixed order
 * and takes the refresh layout straight from the root instead of by lookup. It throws a
 * NullPointerException naming the first missing id, so an instance from bind has every field
 * filled.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.xworld.free.welfare.game.app.io.R;

import androidx.viewbinding.ViewBindings;

public final class TokenDetailBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout clHost;

  @NonNull
  public final ConstraintLayout clHostUn;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final TextView info;

  @NonNull
  public final ImageView ivSell;

  @NonNull
  public final ImageView ivToken;

  @NonNull
  public final ImageView ivTokenRate;

  @NonNull
  public final LinearLayout llScroll;

  /**
   * The object bind received, cast to SwipeRefreshLayout; getRoot returns it.
   */
  @NonNull
  public final SwipeRefreshLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the root itself instead of searching
   * for a child, so both fields reach one view.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * One of three Toolbar fields, with toolbar and toolbar1; each has its own id and lookup, so all
   * three must exist in the layout.
   */
  @NonNull
  public final Toolbar tbScroll;

  @NonNull
  public final TabLayout tlTab;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Toolbar toolbar1;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvSell;

  @NonNull
  public final TextView tvSwap;

  @NonNull
  public final TextView tvToken;

  @NonNull
  public final TextView tvTokenCu;

  @NonNull
  public final TextView tvTokenRate;

  @NonNull
  public final TextView tvTokenUsdt;

  @NonNull
  public final TextView tvTokenValue;

  @NonNull
  public final TextView tvTrade;

  @NonNull
  public final TextView tvTransferIn;

  @NonNull
  public final TextView tvTransferOut;

  /**
   * view, view1 and view2 are plain Views fetched without a cast, so any class at those ids is
   * accepted.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final ViewPager vpPager;

  public TokenDetailBinding(@NonNull SwipeRefreshLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout clHost, @NonNull ConstraintLayout clHostUn,
      @NonNull ImageView expand, @NonNull TextView info, @NonNull ImageView ivSell,
      @NonNull ImageView ivToken, @NonNull ImageView ivTokenRate, @NonNull LinearLayout llScroll,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Toolbar tbScroll, @NonNull TabLayout tlTab,
      @NonNull Toolbar toolbar, @NonNull Toolbar toolbar1, @NonNull TextView tvBuy,
      @NonNull TextView tvSell, @NonNull TextView tvSwap, @NonNull TextView tvToken,
      @NonNull TextView tvTokenCu, @NonNull TextView tvTokenRate, @NonNull TextView tvTokenUsdt,
      @NonNull TextView tvTokenValue, @NonNull TextView tvTrade, @NonNull TextView tvTransferIn,
      @NonNull TextView tvTransferOut, @NonNull View view, @NonNull View view1,
      @NonNull View view2, @NonNull ViewPager vpPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.clHost = clHost;
    this.clHostUn = clHostUn;
    this.expand = expand;
    this.info = info;
    this.ivSell = ivSell;
    this.ivToken = ivToken;
    this.ivTokenRate = ivTokenRate;
    this.llScroll = llScroll;
    this.swipeRefresh = swipeRefresh;
    this.tbScroll = tbScroll;
    this.tlTab = tlTab;
    this.toolbar = toolbar;
    this.toolbar1 = toolbar1;
    this.tvBuy = tvBuy;
    this.tvSell = tvSell;
    this.tvSwap = tvSwap;
    this.tvToken = tvToken;
    this.tvTokenCu = tvTokenCu;
    this.tvTokenRate = tvTokenRate;
    this.tvTokenUsdt = tvTokenUsdt;
    this.tvTokenValue = tvTokenValue;
    this.tvTrade = tvTrade;
    this.tvTransferIn = tvTransferIn;
    this.tvTransferOut = tvTransferOut;
    this.view = view;
    this.view1 = view1;
    this.view2 = view2;
    this.vpPager = vpPager;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not applied to any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenDetailBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; parent only lets the inflater build layout params. With
    // attachToParent true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_token_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static TokenDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the failed view; the
    // block ends in a return, so the code after it runs only after a break.
    missingId: {
      id = R.id.appbar;
      // Each cast assumes the class used in the layout; a view of another class at this id throws
      // ClassCastException before the null check.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cl_host;
      ConstraintLayout clHost = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clHost == null) {
        break missingId;
      }

      id = R.id.cl_host_un;
      ConstraintLayout clHostUn = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clHostUn == null) {
        break missingId;
      }

      id = R.id.expand;
      ImageView expand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.info;
      TextView info = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.iv_sell;
      ImageView ivSell = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSell == null) {
        break missingId;
      }

      id = R.id.iv_token;
      ImageView ivToken = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivToken == null) {
        break missingId;
      }

      id = R.id.iv_token_rate;
      ImageView ivTokenRate = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTokenRate == null) {
        break missingId;
      }

      id = R.id.ll_scroll;
      LinearLayout llScroll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llScroll == null) {
        break missingId;
      }

      // No lookup: the root itself is the refresh layout, so this step cannot break and leaves id
      // unchanged. If the root is another class, the cast throws ClassCastException here, after
      // the first nine children were found and before tb_scroll is searched.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tb_scroll;
      Toolbar tbScroll = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (tbScroll == null) {
        break missingId;
      }

      id = R.id.tl_tab;
      TabLayout tlTab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlTab == null) {
        break missingId;
      }

      // The same R class as the import, written in full; the id resolves like the others.
      id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar1;
      Toolbar toolbar1 = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar1 == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_sell;
      TextView tvSell = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSell == null) {
        break missingId;
      }

      id = R.id.tv_swap;
      TextView tvSwap = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSwap == null) {
        break missingId;
      }

      id = R.id.tv_token;
      TextView tvToken = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvToken == null) {
        break missingId;
      }

      id = R.id.tv_token_cu;
      TextView tvTokenCu = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTokenCu == null) {
        break missingId;
      }

      id = R.id.tv_token_rate;
      TextView tvTokenRate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTokenRate == null) {
        break missingId;
      }

      id = R.id.tv_token_usdt;
      TextView tvTokenUsdt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTokenUsdt == null) {
        break missingId;
      }

      id = R.id.tv_token_value;
      TextView tvTokenValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTokenValue == null) {
        break missingId;
      }

      id = R.id.tv_trade;
      TextView tvTrade = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTrade == null) {
        break missingId;
      }

      id = R.id.tv_transfer_in;
      TextView tvTransferIn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransferIn == null) {
        break missingId;
      }

      id = R.id.tv_transfer_out;
      TextView tvTransferOut = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransferOut == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      ViewPager vpPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (vpPager == null) {
        break missingId;
      }

      // The root cast already succeeded at the swipeRefresh step, so it cannot fail here.
      return new TokenDetailBinding((SwipeRefreshLayout) rootView, appBar, clHost, clHostUn,
          expand, info, ivSell, ivToken, ivTokenRate, llScroll, swipeRefresh, tbScroll, tlTab,
          toolbar, toolbar1, tvBuy, tvSell, tvSwap, tvToken, tvTokenCu, tvTokenRate, tvTokenUsdt,
          tvTokenValue, tvTrade, tvTransferIn, tvTransferOut, view, view1, view2, vpPager);
    }
    // E.g. with ll_scroll absent, id still holds R.id.ll_scroll and the message ends with that
    // name; the swipeRefresh step and every later lookup are never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
