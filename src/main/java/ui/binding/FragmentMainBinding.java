/*
 * Binds the main fragment layout into one object of typed view references: a swipe-refresh root
 * holding an app bar, toolbars, tabs, a pager, task and usage panels, and countdown texts. The
 * inflate overloads inflate the layout and hand its root to bind. bind looks up 40 ids in a fixed
 * order, wraps the included header in its own binding class, and calls the constructor only after
 * every lookup succeeds. The first absent id ends the search and becomes a NullPointerException
 * naming that id, so no binding is returned with a missing view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.CircleProgressView;
import pro.xworld.app.views.OverlayView;
import pro.xworld.app.views.ScaleView;
import pro.xworld.app.views.VerSwipeRefreshLayout;

public final class FragmentMainBinding {
  /**
   * The inflated root; bind casts it without a check, and refreshLayout refers to the same object.
   */
  @NonNull
  public final VerSwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Found by R.id.ov_app.
   */
  @NonNull
  public final OverlayView appOverlay;

  /**
   * Found by R.id.cl_container.
   */
  @NonNull
  public final CoordinatorLayout coordinatorContainer;

  /**
   * Found by R.id.collapsing.
   */
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout clScroll;

  @NonNull
  public final ConstraintLayout clTaskDay;

  @NonNull
  public final ConstraintLayout clTaskNew;

  @NonNull
  public final ConstraintLayout clTaskProgress;

  @NonNull
  public final ConstraintLayout clUsage;

  /**
   * Same object as rootView: bind assigns the cast root here rather than looking up a child id.
   */
  @NonNull
  public final VerSwipeRefreshLayout refreshLayout;

  /**
   * Built by InviteWalletHeaderBinding.bind from the view found by R.id.in_main, so callers reach
   * the header's children through this object instead of a raw View.
   */
  @NonNull
  public final InviteWalletHeaderBinding includedMain;

  /**
   * Found by R.id.fl_main_container.
   */
  @NonNull
  public final FrameLayout mainContainer;

  /**
   * Found by R.id.v_red_cnt and typed only as View, so only base View methods are available
   * without a cast.
   */
  @NonNull
  public final View redCountView;

  /**
   * Found by R.id.tb_scroll; it is a separate Toolbar from the one in toolbar, which comes from
   * R.id.toolbar.
   */
  @NonNull
  public final Toolbar scrollToolbar;

  /**
   * Found by R.id.tl_tab.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView ivBit;

  @NonNull
  public final ImageView ivBit1;

  @NonNull
  public final ImageView ivPost;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivTask;

  /**
   * Found by R.id.view_guide; like redCountView, it is typed as a plain View.
   */
  @NonNull
  public final View guideView;

  /**
   * Found by R.id.cpv_usage_pro.
   */
  @NonNull
  public final CircleProgressView usageProgressView;

  /**
   * Found by R.id.pb_progress.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Found by R.id.vp_pager.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TextView tvUsageCount;

  @NonNull
  public final TextView tvCountdownDay;

  @NonNull
  public final TextView tvCountdownHour;

  @NonNull
  public final TextView tvCountdownMin;

  @NonNull
  public final TextView tvCountdownSec;

  @NonNull
  public final TextView tvDefaultDay;

  @NonNull
  public final TextView tvDefaultHour;

  @NonNull
  public final TextView tvDefaultMin;

  /**
   * Found by R.id.tv_new_d.
   */
  @NonNull
  public final TextView tvNewDay;

  @NonNull
  public final TextView tvNewNum;

  /**
   * Found by R.id.tv_new_u.
   */
  @NonNull
  public final TextView tvNewUnit;

  @NonNull
  public final TextView tvUsage;

  /**
   * Found by R.id.fl_usage.
   */
  @NonNull
  public final ScaleView usageScaleView;

  @NonNull
  public final TextView tvPerNum;

  /**
   * Found by R.id.tv_per_u.
   */
  @NonNull
  public final TextView tvPerUnit;

  /**
   * Found by R.id.ll_time.
   */
  @NonNull
  public final LinearLayout timeLayout;

  /**
   * Stores each reference as given. The parameter order differs from both the field order and the
   * lookup order, and many parameters share a type (fourteen TextViews, five ConstraintLayouts,
   * five ImageViews). A swapped argument therefore still compiles but wires the wrong view to a
   * field.
   */
  public FragmentMainBinding(@NonNull VerSwipeRefreshLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinatorContainer, @NonNull ConstraintLayout clScroll,
      @NonNull ConstraintLayout clTaskDay, @NonNull ConstraintLayout clTaskNew,
      @NonNull ConstraintLayout clTaskProgress, @NonNull ConstraintLayout clUsage,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CircleProgressView usageProgressView, @NonNull FrameLayout mainContainer,
      @NonNull ScaleView usageScaleView, @NonNull InviteWalletHeaderBinding includedMain,
      @NonNull ImageView ivBit, @NonNull ImageView ivBit1, @NonNull ImageView ivPost,
      @NonNull ImageView ivSearch, @NonNull ImageView ivTask, @NonNull LinearLayout timeLayout,
      @NonNull OverlayView appOverlay, @NonNull ProgressBar progressBar,
      @NonNull VerSwipeRefreshLayout refreshLayout, @NonNull Toolbar scrollToolbar,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull TextView tvCountdownDay,
      @NonNull TextView tvCountdownHour, @NonNull TextView tvCountdownMin,
      @NonNull TextView tvCountdownSec, @NonNull TextView tvDefaultDay,
      @NonNull TextView tvDefaultHour, @NonNull TextView tvDefaultMin, @NonNull TextView tvNewDay,
      @NonNull TextView tvNewNum, @NonNull TextView tvNewUnit, @NonNull TextView tvPerNum,
      @NonNull TextView tvPerUnit, @NonNull TextView tvUsage, @NonNull TextView tvUsageCount,
      @NonNull View redCountView, @NonNull View guideView, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appOverlay = appOverlay;
    this.coordinatorContainer = coordinatorContainer;
    this.collapsingToolbar = collapsingToolbar;
    this.clScroll = clScroll;
    this.clTaskDay = clTaskDay;
    this.clTaskNew = clTaskNew;
    this.clTaskProgress = clTaskProgress;
    this.clUsage = clUsage;
    this.refreshLayout = refreshLayout;
    this.includedMain = includedMain;
    this.mainContainer = mainContainer;
    this.redCountView = redCountView;
    this.scrollToolbar = scrollToolbar;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.ivBit = ivBit;
    this.ivBit1 = ivBit1;
    this.ivPost = ivPost;
    this.ivSearch = ivSearch;
    this.ivTask = ivTask;
    this.guideView = guideView;
    this.usageProgressView = usageProgressView;
    this.progressBar = progressBar;
    this.pager = pager;
    this.tvUsageCount = tvUsageCount;
    this.tvCountdownDay = tvCountdownDay;
    this.tvCountdownHour = tvCountdownHour;
    this.tvCountdownMin = tvCountdownMin;
    this.tvCountdownSec = tvCountdownSec;
    this.tvDefaultDay = tvDefaultDay;
    this.tvDefaultHour = tvDefaultHour;
    this.tvDefaultMin = tvDefaultMin;
    this.tvNewDay = tvNewDay;
    this.tvNewNum = tvNewNum;
    this.tvNewUnit = tvNewUnit;
    this.tvUsage = tvUsage;
    this.usageScaleView = usageScaleView;
    this.tvPerNum = tvPerNum;
    this.tvPerUnit = tvPerUnit;
    this.timeLayout = timeLayout;
  }

  /**
   * Returns the same VerSwipeRefreshLayout object that refreshLayout holds.
   */
  @NonNull
  public VerSwipeRefreshLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root to a view
   * tree itself.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand only when asked, so attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing child is reported only after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it holds the id that was not found; for
    // example, if R.id.iv_post is absent, the message names iv_post and iv_search onward are never
    // looked up.
    int id;
    // Each successful lookup falls through to the next one. A break jumps past the constructor
    // call to the exception code after the block, so nothing after the first missing view is
    // looked up.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id. A view that has the id but another type fails here with ClassCastException instead of
      // reaching the null check.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cl_container;
      CoordinatorLayout coordinatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorContainer == null) {
        break missingId;
      }

      id = R.id.cl_scroll;
      ConstraintLayout clScroll = ViewBindings.findChildViewById(rootView, id);
      if (clScroll == null) {
        break missingId;
      }

      id = R.id.cl_task_day;
      ConstraintLayout clTaskDay = ViewBindings.findChildViewById(rootView, id);
      if (clTaskDay == null) {
        break missingId;
      }

      id = R.id.cl_task_new;
      ConstraintLayout clTaskNew = ViewBindings.findChildViewById(rootView, id);
      if (clTaskNew == null) {
        break missingId;
      }

      id = R.id.cl_task_progress;
      ConstraintLayout clTaskProgress = ViewBindings.findChildViewById(rootView, id);
      if (clTaskProgress == null) {
        break missingId;
      }

      id = R.id.cl_usage;
      ConstraintLayout clUsage = ViewBindings.findChildViewById(rootView, id);
      if (clUsage == null) {
        break missingId;
      }

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.cpv_usage_pro;
      CircleProgressView usageProgressView = ViewBindings.findChildViewById(rootView, id);
      if (usageProgressView == null) {
        break missingId;
      }

      id = R.id.fl_main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.fl_usage;
      ScaleView usageScaleView = ViewBindings.findChildViewById(rootView, id);
      if (usageScaleView == null) {
        break missingId;
      }

      // The included header is fetched as a plain View first, so a missing include is reported
      // with R.id.in_main like any other view.
      id = R.id.in_main;
      View includedMain = ViewBindings.findChildViewById(rootView, id);
      if (includedMain == null) {
        break missingId;
      }
      // The raw included view is not kept; only its binding is passed to the constructor.
      InviteWalletHeaderBinding binding_includedMain = InviteWalletHeaderBinding.bind(includedMain);

      id = R.id.iv_bit;
      ImageView ivBit = ViewBindings.findChildViewById(rootView, id);
      if (ivBit == null) {
        break missingId;
      }

      id = R.id.iv_bit1;
      ImageView ivBit1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBit1 == null) {
        break missingId;
      }

      id = R.id.iv_post;
      ImageView ivPost = ViewBindings.findChildViewById(rootView, id);
      if (ivPost == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_task;
      ImageView ivTask = ViewBindings.findChildViewById(rootView, id);
      if (ivTask == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.ov_app;
      OverlayView appOverlay = ViewBindings.findChildViewById(rootView, id);
      if (appOverlay == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Uses the root itself rather than a child lookup. If the root is another type, this cast
      // throws ClassCastException rather than the NullPointerException below, and it runs only
      // after the twenty lookups before it succeed.
      VerSwipeRefreshLayout refreshLayout = (VerSwipeRefreshLayout) rootView;

      id = R.id.tb_scroll;
      Toolbar scrollToolbar = ViewBindings.findChildViewById(rootView, id);
      if (scrollToolbar == null) {
        break missingId;
      }

      id = R.id.tl_tab;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The fully qualified R here names the same class as the imported R used by the other
      // lookups.
      id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_countdown_day;
      TextView tvCountdownDay = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownDay == null) {
        break missingId;
      }

      id = R.id.tv_countdown_hour;
      TextView tvCountdownHour = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownHour == null) {
        break missingId;
      }

      id = R.id.tv_countdown_min;
      TextView tvCountdownMin = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownMin == null) {
        break missingId;
      }

      id = R.id.tv_countdown_sec;
      TextView tvCountdownSec = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownSec == null) {
        break missingId;
      }

      id = R.id.tv_default_day;
      TextView tvDefaultDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultDay == null) {
        break missingId;
      }

      id = R.id.tv_default_hour;
      TextView tvDefaultHour = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultHour == null) {
        break missingId;
      }

      id = R.id.tv_default_min;
      TextView tvDefaultMin = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultMin == null) {
        break missingId;
      }

      id = R.id.tv_new_d;
      TextView tvNewDay = ViewBindings.findChildViewById(rootView, id);
      if (tvNewDay == null) {
        break missingId;
      }

      id = R.id.tv_new_num;
      TextView tvNewNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNewNum == null) {
        break missingId;
      }

      id = R.id.tv_new_u;
      TextView tvNewUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvNewUnit == null) {
        break missingId;
      }

      id = R.id.tv_per_num;
      TextView tvPerNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPerNum == null) {
        break missingId;
      }

      id = R.id.tv_per_u;
      TextView tvPerUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPerUnit == null) {
        break missingId;
      }

      id = R.id.tv_usage;
      TextView tvUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvUsage == null) {
        break missingId;
      }

      id = R.id.tv_usage_count;
      TextView tvUsageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageCount == null) {
        break missingId;
      }

      id = R.id.v_red_cnt;
      View redCountView = ViewBindings.findChildViewById(rootView, id);
      if (redCountView == null) {
        break missingId;
      }

      id = R.id.view_guide;
      View guideView = ViewBindings.findChildViewById(rootView, id);
      if (guideView == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order. rootView is cast
      // again here and is also passed as refreshLayout, so both fields refer to the root.
      return new FragmentMainBinding((VerSwipeRefreshLayout) rootView, appBar,
          coordinatorContainer, clScroll, clTaskDay, clTaskNew, clTaskProgress, clUsage,
          collapsingToolbar, usageProgressView, mainContainer, usageScaleView,
          binding_includedMain, ivBit, ivBit1, ivPost, ivSearch, ivTask, timeLayout, appOverlay,
          progressBar, refreshLayout, scrollToolbar, tabLayout, toolbar, tvCountdownDay,
          tvCountdownHour, tvCountdownMin, tvCountdownSec, tvDefaultDay, tvDefaultHour,
          tvDefaultMin, tvNewDay, tvNewNum, tvNewUnit, tvPerNum, tvPerUnit, tvUsage,
          tvUsageCount, redCountView, guideView, pager);
    }
    // getResourceName turns the leftover id into a full package:type/entry name, so the message
    // shows which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
