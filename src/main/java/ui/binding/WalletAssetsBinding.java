/*
 * Gives typed final access to the views of the fragment_wallet_assets layout, whose root is a
 * SwipeRefreshLayout. The one-argument inflate delegates with no parent, and the three-argument
 * inflate creates the tree and hands its root to bind. bind looks up 26 children by id in a fixed
 * order and calls the constructor only if all are found. One field, swipeRefresh, is not looked up
 * at all: it is the root itself, so it and rootView hold the same object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xworld.free.welfare.game.app.io.R;

public final class WalletAssetsBinding{
  /**
   * Layout root, cast from the view given to bind. The same object is also stored in swipeRefresh.
   */
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Bound from id assets.
   */
  @NonNull
  public final ConstraintLayout assetsLayout;

  /**
   * Bound from id backup, not backup_icon, which feeds backupIcon.
   */
  @NonNull
  public final ConstraintLayout backupLayout;

  @NonNull
  public final ImageView backupIcon;

  @NonNull
  public final TextView chain;

  /**
   * Bound from id cl_container.
   */
  @NonNull
  public final CoordinatorLayout container;

  /**
   * Bound from id cl_scroll.
   */
  @NonNull
  public final ConstraintLayout scrollLayout;

  /**
   * Bound from id collapsing.
   */
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Spinner currency;

  /**
   * Bound from id deposite. The id and the field are spelled differently, so a search for one will
   * not find the other.
   */
  @NonNull
  public final TextView deposit;

  /**
   * Bound from id entry.
   */
  @NonNull
  public final ConstraintLayout entryLayout;

  @NonNull
  public final TextView hostingFunds;

  /**
   * The three RadioButton fields come from ids rb_nft, rb_record and rb_token.
   */
  @NonNull
  public final RadioButton nftRadio;

  @NonNull
  public final RadioButton recordRadio;

  @NonNull
  public final RadioButton tokenRadio;

  /**
   * Not looked up by id. bind assigns the root view itself, so any code that treats this as a
   * separate child is really acting on rootView.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView trade;

  @NonNull
  public final TextView tvAsset;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBalanceChange;

  @NonNull
  public final TextView tvBalanceChangeRatio;

  @NonNull
  public final TextView tvCdWallet;

  @NonNull
  public final TextView tvCdWallet1;

  /**
   * A plain View bound from id view.
   */
  @NonNull
  public final View topDivider;

  /**
   * A plain View bound from id view1.
   */
  @NonNull
  public final View bottomDivider;

  /**
   * Bound from id vp_pager.
   */
  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView withdraw;

  /**
   * Takes rootView and swipeRefresh as separate parameters, although bind passes the same object
   * for both. A direct caller could pass different views, and the two fields would then disagree.
   */
  public WalletAssetsBinding(@NonNull SwipeRefreshLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout assetsLayout, @NonNull ConstraintLayout backupLayout,
      @NonNull ImageView backupIcon, @NonNull TextView chain, @NonNull CoordinatorLayout container,
      @NonNull ConstraintLayout scrollLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull Spinner currency, @NonNull TextView deposit, @NonNull ConstraintLayout entryLayout,
      @NonNull TextView hostingFunds, @NonNull RadioButton nftRadio,
      @NonNull RadioButton recordRadio, @NonNull RadioButton tokenRadio,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView trade, @NonNull TextView tvAsset,
      @NonNull TextView tvBalance, @NonNull TextView tvBalanceChange,
      @NonNull TextView tvBalanceChangeRatio, @NonNull TextView tvCdWallet,
      @NonNull TextView tvCdWallet1, @NonNull View topDivider, @NonNull View bottomDivider,
      @NonNull ViewPager viewPager, @NonNull TextView withdraw) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.assetsLayout = assetsLayout;
    this.backupLayout = backupLayout;
    this.backupIcon = backupIcon;
    this.chain = chain;
    this.container = container;
    this.scrollLayout = scrollLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.currency = currency;
    this.deposit = deposit;
    this.entryLayout = entryLayout;
    this.hostingFunds = hostingFunds;
    this.nftRadio = nftRadio;
    this.recordRadio = recordRadio;
    this.tokenRadio = tokenRadio;
    this.swipeRefresh = swipeRefresh;
    this.trade = trade;
    this.tvAsset = tvAsset;
    this.tvBalance = tvBalance;
    this.tvBalanceChange = tvBalanceChange;
    this.tvBalanceChangeRatio = tvBalanceChangeRatio;
    this.tvCdWallet = tvCdWallet;
    this.tvCdWallet1 = tvCdWallet1;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.viewPager = viewPager;
    this.withdraw = withdraw;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletAssetsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs to cast.
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_wallet_assets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletAssetsBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // id is set before each lookup, so on a break it holds the id of the child that was not found.
    // The SwipeRefreshLayout cast partway through leaves id unchanged.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.assets;
      ConstraintLayout assetsLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetsLayout == null) {
        break missingId;
      }

      id = R.id.backup;
      ConstraintLayout backupLayout = ViewBindings.findChildViewById(rootView, id);
      if (backupLayout == null) {
        break missingId;
      }

      id = R.id.backup_icon;
      ImageView backupIcon = ViewBindings.findChildViewById(rootView, id);
      if (backupIcon == null) {
        break missingId;
      }

      id = com.xworld.free.welfare.game.app.io.R.id.chain;
      TextView chain = ViewBindings.findChildViewById(rootView, id);
      if (chain == null) {
        break missingId;
      }

      id = R.id.cl_container;
      CoordinatorLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cl_scroll;
      ConstraintLayout scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.currency;
      Spinner currency = ViewBindings.findChildViewById(rootView, id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.deposite;
      TextView deposit = ViewBindings.findChildViewById(rootView, id);
      if (deposit == null) {
        break missingId;
      }

      id = R.id.entry;
      ConstraintLayout entryLayout = ViewBindings.findChildViewById(rootView, id);
      if (entryLayout == null) {
        break missingId;
      }

      id = R.id.hosting_funds;
      TextView hostingFunds = ViewBindings.findChildViewById(rootView, id);
      if (hostingFunds == null) {
        break missingId;
      }

      id = R.id.rb_nft;
      RadioButton nftRadio = ViewBindings.findChildViewById(rootView, id);
      if (nftRadio == null) {
        break missingId;
      }

      id = R.id.rb_record;
      RadioButton recordRadio = ViewBindings.findChildViewById(rootView, id);
      if (recordRadio == null) {
        break missingId;
      }

      id = R.id.rb_token;
      RadioButton tokenRadio = ViewBindings.findChildViewById(rootView, id);
      if (tokenRadio == null) {
        break missingId;
      }

      // This cast runs after the radio buttons are found and before trade is looked up. A root of
      // the wrong type therefore throws ClassCastException here rather than the missing-view
      // NullPointerException, even if later children are absent.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.trade;
      TextView trade = ViewBindings.findChildViewById(rootView, id);
      if (trade == null) {
        break missingId;
      }

      id = R.id.tv_asset;
      TextView tvAsset = ViewBindings.findChildViewById(rootView, id);
      if (tvAsset == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_balance_change;
      TextView tvBalanceChange = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceChange == null) {
        break missingId;
      }

      id = R.id.tv_balance_change_ratio;
      TextView tvBalanceChangeRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceChangeRatio == null) {
        break missingId;
      }

      id = R.id.tv_cd_wallet;
      TextView tvCdWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvCdWallet == null) {
        break missingId;
      }

      id = R.id.tv_cd_wallet1;
      TextView tvCdWallet1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCdWallet1 == null) {
        break missingId;
      }

      // The fully qualified R.id.view names the same imported R class as the short references.
      id = com.xworld.free.welfare.game.app.io.R.id.view;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.view1;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.withdraw;
      TextView withdraw = ViewBindings.findChildViewById(rootView, id);
      if (withdraw == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Swapping two same-typed
      // neighbours, such as tvBalance and tvBalanceChange, would compile and bind the wrong views.
      return new WalletAssetsBinding((SwipeRefreshLayout) rootView, appBar, assetsLayout,
          backupLayout, backupIcon, chain, container, scrollLayout, collapsingToolbar, currency,
          deposit, entryLayout, hostingFunds, nftRadio, recordRadio, tokenRadio, swipeRefresh,
          trade, tvAsset, tvBalance, tvBalanceChange, tvBalanceChangeRatio, tvCdWallet, tvCdWallet1,
          topDivider, bottomDivider, viewPager, withdraw);
    }
    // For example, with every view present except vp_pager, id here is vp_pager's id and the
    // message ends in id/vp_pager.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing required view fail when bind runs, not later at the first use
    // of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
