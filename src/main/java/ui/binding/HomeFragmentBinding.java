/*
 * Holds typed references to the required views of the fragment_home3 layout, so callers can reach
 * them without repeated id lookups. Instances come from inflate or inflateAttached, which inflate
 * the layout and hand its root to bind, or from bind called directly on a root that is already
 * inflated. bind resolves each id under the root in a fixed order, builds the nested
 * InviteWalletHeaderBinding for the included header, and passes everything to the constructor. The
 * first id that resolves to nothing stops the lookup with an exception naming that id. Once built,
 * the binding cannot be changed, since every field is final.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.ui.main.HomeBannerViewPager;
import pro.xworld.app.views.CircleProgressView;
import pro.xworld.app.views.ScaleView;
import pro.xworld.app.views.VerSwipeRefreshLayout;
import pro.xworld.app.views.roundlayout.RoundCircleFrameLayout;

/**
 * Holds no logic beyond the lookups; each field keeps a strong reference to a view, so the whole
 * inflated hierarchy stays reachable for as long as a caller keeps this binding.
 */
public final class HomeFragmentBinding {
    public HomeFragmentBinding(
            @NonNull VerSwipeRefreshLayout rootSwipeRefresh,
            @NonNull AppBarLayout appBar,
            @NonNull HomeBannerViewPager bannerPager,
            @NonNull CoordinatorLayout coordinator,
            @NonNull ConstraintLayout noticeLayout,
            @NonNull ConstraintLayout scrollLayout,
            @NonNull ConstraintLayout spriteLayout,
            @NonNull ConstraintLayout taskDayLayout,
            @NonNull ConstraintLayout taskNewLayout,
            @NonNull ConstraintLayout taskProgressLayout,
            @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull CircleProgressView usageProgress,
            @NonNull RoundCircleFrameLayout spriteFrame,
            @NonNull ScaleView usageScale,
            @NonNull InviteWalletHeaderBinding mainInclude,
            @NonNull ImageView bitImage,
            @NonNull ImageView boxImage,
            @NonNull ImageView goImage,
            @NonNull FrameLayout inviteFrame,
            @NonNull ImageView petBaseImage,
            @NonNull ImageView petIconImage,
            @NonNull FrameLayout profitFrame,
            @NonNull LottieAnimationView spriteAddAnimation,
            @NonNull ImageView spriteIconImage,
            @NonNull ImageView sweepImage,
            @NonNull ImageView taskImage,
            @NonNull ProgressBar progressBar,
            @NonNull ProgressBar progressBarNew,
            @NonNull VerSwipeRefreshLayout swipeRefresh,
            @NonNull Toolbar toolbarScroll,
            @NonNull Toolbar toolbar,
            @NonNull TextView cancelText,
            @NonNull TextView newLeftText,
            @NonNull TextView newPercentText,
            @NonNull TextView newbieRewardText,
            @NonNull TextView noticeText,
            @NonNull TextView perNumText,
            @NonNull TextView perUnitText,
            @NonNull TextView petAccText,
            @NonNull TextView petAcc1Text,
            @NonNull TextView spriteLevelText,
            @NonNull TextView sureText,
            @NonNull TextView usageCountText,
            @NonNull View bgView,
            @NonNull ImageView inviteImage,
            @NonNull ImageView profitImage,
            @NonNull View redCountView,
            @NonNull View redPetView,
            @NonNull View guideView,
            @NonNull ViewPager pager) {
        this.rootSwipeRefresh = rootSwipeRefresh;
        this.appBar = appBar;
        this.bannerPager = bannerPager;
        this.coordinator = coordinator;
        this.noticeLayout = noticeLayout;
        this.scrollLayout = scrollLayout;
        this.spriteLayout = spriteLayout;
        this.taskDayLayout = taskDayLayout;
        this.taskNewLayout = taskNewLayout;
        this.taskProgressLayout = taskProgressLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.usageProgress = usageProgress;
        this.spriteFrame = spriteFrame;
        this.usageScale = usageScale;
        // Holds the binding built over the included header's root, not a View itself.
        this.mainInclude = mainInclude;
        this.bitImage = bitImage;
        this.boxImage = boxImage;
        this.goImage = goImage;
        this.inviteFrame = inviteFrame;
        this.petBaseImage = petBaseImage;
        this.petIconImage = petIconImage;
        this.profitFrame = profitFrame;
        this.spriteAddAnimation = spriteAddAnimation;
        this.spriteIconImage = spriteIconImage;
        this.sweepImage = sweepImage;
        this.taskImage = taskImage;
        this.progressBar = progressBar;
        this.progressBarNew = progressBarNew;
        // When built by bind this receives the same argument as rootSwipeRefresh, so both fields
        // refer to the single root layout.
        this.swipeRefresh = swipeRefresh;
        this.toolbarScroll = toolbarScroll;
        this.toolbar = toolbar;
        this.cancelText = cancelText;
        this.newLeftText = newLeftText;
        this.newPercentText = newPercentText;
        this.newbieRewardText = newbieRewardText;
        this.noticeText = noticeText;
        this.perNumText = perNumText;
        this.perUnitText = perUnitText;
        this.petAccText = petAccText;
        this.petAcc1Text = petAcc1Text;
        this.spriteLevelText = spriteLevelText;
        this.sureText = sureText;
        this.usageCountText = usageCountText;
        this.bgView = bgView;
        this.inviteImage = inviteImage;
        this.profitImage = profitImage;
        this.redCountView = redCountView;
        this.redPetView = redPetView;
        this.guideView = guideView;
        this.pager = pager;
    }

    /**
     * The inflated layout's root, cast from the view given to bind; getRoot returns this field.
     */
    @NonNull
    public final VerSwipeRefreshLayout rootSwipeRefresh;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final HomeBannerViewPager bannerPager;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final ConstraintLayout noticeLayout;
    @NonNull
    public final ConstraintLayout scrollLayout;
    @NonNull
    public final ConstraintLayout spriteLayout;
    @NonNull
    public final ConstraintLayout taskDayLayout;
    @NonNull
    public final ConstraintLayout taskNewLayout;
    @NonNull
    public final ConstraintLayout taskProgressLayout;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final CircleProgressView usageProgress;
    @NonNull
    public final RoundCircleFrameLayout spriteFrame;
    @NonNull
    public final ScaleView usageScale;
    /**
     * Binding for the header included under R.id.in_main, built by InviteWalletHeaderBinding.bind
     * from that include's root view.
     */
    @NonNull
    public final InviteWalletHeaderBinding mainInclude;
    @NonNull
    public final ImageView bitImage;
    @NonNull
    public final ImageView boxImage;
    @NonNull
    public final ImageView goImage;
    /**
     * Resolved from R.id.iv_invite although typed FrameLayout; the ImageView in inviteImage comes
     * from R.id.v_invite instead.
     */
    @NonNull
    public final FrameLayout inviteFrame;
    @NonNull
    public final ImageView petBaseImage;
    @NonNull
    public final ImageView petIconImage;
    /**
     * Resolved from R.id.iv_profit as a FrameLayout; the ImageView in profitImage comes from
     * R.id.v_profit.
     */
    @NonNull
    public final FrameLayout profitFrame;
    /**
     * A Lottie animation view rather than an ImageView, even though its id R.id.iv_sprite_add
     * carries the iv_ prefix.
     */
    @NonNull
    public final LottieAnimationView spriteAddAnimation;
    @NonNull
    public final ImageView spriteIconImage;
    @NonNull
    public final ImageView sweepImage;
    @NonNull
    public final ImageView taskImage;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ProgressBar progressBarNew;
    /**
     * bind passes the root here as well, so after bind this is the same object as
     * rootSwipeRefresh, and a listener set through either field acts on the one layout.
     */
    @NonNull
    public final VerSwipeRefreshLayout swipeRefresh;
    @NonNull
    public final Toolbar toolbarScroll;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView newLeftText;
    @NonNull
    public final TextView newPercentText;
    @NonNull
    public final TextView newbieRewardText;
    @NonNull
    public final TextView noticeText;
    @NonNull
    public final TextView perNumText;
    @NonNull
    public final TextView perUnitText;
    @NonNull
    public final TextView petAccText;
    @NonNull
    public final TextView petAcc1Text;
    @NonNull
    public final TextView spriteLevelText;
    @NonNull
    public final TextView sureText;
    @NonNull
    public final TextView usageCountText;
    /**
     * Typed only as View, so callers get no widget-specific methods here without a cast.
     */
    @NonNull
    public final View bgView;
    @NonNull
    public final ImageView inviteImage;
    @NonNull
    public final ImageView profitImage;
    @NonNull
    public final View redCountView;
    @NonNull
    public final View redPetView;
    @NonNull
    public final View guideView;
    /**
     * A plain ViewPager from R.id.vp_pager, separate from bannerPager, which is the
     * HomeBannerViewPager from R.id.banner.
     */
    @NonNull
    public final ViewPager pager;

    /**
     * Requires rootView to be the root of a fragment_home3 hierarchy: it must itself be a
     * VerSwipeRefreshLayout and must contain each id below as a descendant of the expected class.
     * Lookups run in alphabetical order of id name and only the first absent id is reported, so
     * restoring one missing view can expose the next.
     */
    @NonNull
    public static HomeFragmentBinding bind(@NonNull View rootView) {
        // Set before every lookup, so after a break out of the labeled block it still holds the id
        // whose lookup failed.
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
        id = R.id.appbar;
        // findChildViewById returns null when no descendant carries the id. Its generic result is
        // cast at this assignment, so a view of another class under the id throws
        // ClassCastException instead of taking the missing-view path.
        AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            break missingId;
        }

        id = R.id.banner;
        HomeBannerViewPager bannerPager = ViewBindings.findChildViewById(rootView, id);
        if (bannerPager == null) {
            break missingId;
        }

        id = R.id.cl_container;
        CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
        if (coordinator == null) {
            break missingId;
        }

        // For example, if cl_notice is absent but the three ids above are present, id holds
        // R.id.cl_notice at the break, and the exception message ends in id/cl_notice.
        id = R.id.cl_notice;
        ConstraintLayout noticeLayout = ViewBindings.findChildViewById(rootView, id);
        if (noticeLayout == null) {
            break missingId;
        }

        id = R.id.cl_scroll;
        ConstraintLayout scrollLayout = ViewBindings.findChildViewById(rootView, id);
        if (scrollLayout == null) {
            break missingId;
        }

        id = R.id.cl_sprite;
        ConstraintLayout spriteLayout = ViewBindings.findChildViewById(rootView, id);
        if (spriteLayout == null) {
            break missingId;
        }

        id = R.id.cl_task_day;
        ConstraintLayout taskDayLayout = ViewBindings.findChildViewById(rootView, id);
        if (taskDayLayout == null) {
            break missingId;
        }

        id = R.id.cl_task_new;
        ConstraintLayout taskNewLayout = ViewBindings.findChildViewById(rootView, id);
        if (taskNewLayout == null) {
            break missingId;
        }

        id = R.id.cl_task_progress;
        ConstraintLayout taskProgressLayout = ViewBindings.findChildViewById(rootView, id);
        if (taskProgressLayout == null) {
            break missingId;
        }

        id = R.id.collapsing;
        CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
        if (collapsingToolbar == null) {
            break missingId;
        }

        id = R.id.cpv_usage_pro;
        CircleProgressView usageProgress = ViewBindings.findChildViewById(rootView, id);
        if (usageProgress == null) {
            break missingId;
        }

        id = R.id.fl_sprite;
        RoundCircleFrameLayout spriteFrame = ViewBindings.findChildViewById(rootView, id);
        if (spriteFrame == null) {
            break missingId;
        }

        id = R.id.fl_usage;
        ScaleView usageScale = ViewBindings.findChildViewById(rootView, id);
        if (usageScale == null) {
            break missingId;
        }

        id = R.id.in_main;
        // Looked up as a plain View because only the include's root is needed here; a null still
        // reports in_main as the missing id.
        View mainView = ViewBindings.findChildViewById(rootView, id);
        if (mainView == null) {
            break missingId;
        }
        // Runs the nested bind on the include's root; any exception it throws passes straight out
        // of this bind, since nothing here catches it.
        InviteWalletHeaderBinding mainInclude = InviteWalletHeaderBinding.bind(mainView);

        id = R.id.iv_bit;
        ImageView bitImage = ViewBindings.findChildViewById(rootView, id);
        if (bitImage == null) {
            break missingId;
        }

        id = R.id.iv_box;
        ImageView boxImage = ViewBindings.findChildViewById(rootView, id);
        if (boxImage == null) {
            break missingId;
        }

        id = R.id.iv_go;
        ImageView goImage = ViewBindings.findChildViewById(rootView, id);
        if (goImage == null) {
            break missingId;
        }

        id = R.id.iv_invite;
        FrameLayout inviteFrame = ViewBindings.findChildViewById(rootView, id);
        if (inviteFrame == null) {
            break missingId;
        }

        id = R.id.iv_pet_base;
        ImageView petBaseImage = ViewBindings.findChildViewById(rootView, id);
        if (petBaseImage == null) {
            break missingId;
        }

        id = R.id.iv_pet_icon;
        ImageView petIconImage = ViewBindings.findChildViewById(rootView, id);
        if (petIconImage == null) {
            break missingId;
        }

        id = R.id.iv_profit;
        FrameLayout profitFrame = ViewBindings.findChildViewById(rootView, id);
        if (profitFrame == null) {
            break missingId;
        }

        id = R.id.iv_sprite_add;
        LottieAnimationView spriteAddAnimation = ViewBindings.findChildViewById(rootView, id);
        if (spriteAddAnimation == null) {
            break missingId;
        }

        id = R.id.iv_sprite_icon;
        ImageView spriteIconImage = ViewBindings.findChildViewById(rootView, id);
        if (spriteIconImage == null) {
            break missingId;
        }

        id = R.id.iv_sweep;
        ImageView sweepImage = ViewBindings.findChildViewById(rootView, id);
        if (sweepImage == null) {
            break missingId;
        }

        id = R.id.iv_task;
        ImageView taskImage = ViewBindings.findChildViewById(rootView, id);
        if (taskImage == null) {
            break missingId;
        }

        id = R.id.pb_progress;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            break missingId;
        }

        id = R.id.pb_progress_new;
        ProgressBar progressBarNew = ViewBindings.findChildViewById(rootView, id);
        if (progressBarNew == null) {
            break missingId;
        }

        // The root is cast directly rather than searched. If rootView is another class this throws
        // ClassCastException here, which can happen only after every lookup up to pb_progress_new
        // has succeeded.
        VerSwipeRefreshLayout rootSwipeRefresh = (VerSwipeRefreshLayout) rootView;

        id = R.id.tb_scroll;
        Toolbar toolbarScroll = ViewBindings.findChildViewById(rootView, id);
        if (toolbarScroll == null) {
            break missingId;
        }

        // Uses the fully qualified form of the same R class that is imported, so it names the same
        // id that R.id.toolbar would.
        id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            break missingId;
        }

        id = R.id.tv_cancel;
        TextView cancelText = ViewBindings.findChildViewById(rootView, id);
        if (cancelText == null) {
            break missingId;
        }

        id = R.id.tv_new_left;
        TextView newLeftText = ViewBindings.findChildViewById(rootView, id);
        if (newLeftText == null) {
            break missingId;
        }

        id = R.id.tv_new_percent;
        TextView newPercentText = ViewBindings.findChildViewById(rootView, id);
        if (newPercentText == null) {
            break missingId;
        }

        id = R.id.tv_newbie_reward;
        TextView newbieRewardText = ViewBindings.findChildViewById(rootView, id);
        if (newbieRewardText == null) {
            break missingId;
        }

        id = R.id.tv_notice;
        TextView noticeText = ViewBindings.findChildViewById(rootView, id);
        if (noticeText == null) {
            break missingId;
        }

        id = R.id.tv_per_num;
        TextView perNumText = ViewBindings.findChildViewById(rootView, id);
        if (perNumText == null) {
            break missingId;
        }

        id = R.id.tv_per_u;
        TextView perUnitText = ViewBindings.findChildViewById(rootView, id);
        if (perUnitText == null) {
            break missingId;
        }

        id = R.id.tv_pet_acc;
        TextView petAccText = ViewBindings.findChildViewById(rootView, id);
        if (petAccText == null) {
            break missingId;
        }

        id = R.id.tv_pet_acc1;
        TextView petAcc1Text = ViewBindings.findChildViewById(rootView, id);
        if (petAcc1Text == null) {
            break missingId;
        }

        id = R.id.tv_sprite_level;
        TextView spriteLevelText = ViewBindings.findChildViewById(rootView, id);
        if (spriteLevelText == null) {
            break missingId;
        }

        id = R.id.tv_sure;
        TextView sureText = ViewBindings.findChildViewById(rootView, id);
        if (sureText == null) {
            break missingId;
        }

        id = R.id.tv_usage_count;
        TextView usageCountText = ViewBindings.findChildViewById(rootView, id);
        if (usageCountText == null) {
            break missingId;
        }

        id = R.id.v_bg;
        View bgView = ViewBindings.findChildViewById(rootView, id);
        if (bgView == null) {
            break missingId;
        }

        id = R.id.v_invite;
        ImageView inviteImage = ViewBindings.findChildViewById(rootView, id);
        if (inviteImage == null) {
            break missingId;
        }

        id = R.id.v_profit;
        ImageView profitImage = ViewBindings.findChildViewById(rootView, id);
        if (profitImage == null) {
            break missingId;
        }

        id = R.id.v_red_cnt;
        View redCountView = ViewBindings.findChildViewById(rootView, id);
        if (redCountView == null) {
            break missingId;
        }

        id = R.id.v_red_pet;
        View redPetView = ViewBindings.findChildViewById(rootView, id);
        if (redPetView == null) {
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

        // rootSwipeRefresh appears twice in this call, filling both the root parameter and the
        // swipeRefresh parameter.
        return new HomeFragmentBinding(rootSwipeRefresh, appBar, bannerPager, coordinator,
                noticeLayout, scrollLayout, spriteLayout, taskDayLayout, taskNewLayout,
                taskProgressLayout, collapsingToolbar, usageProgress, spriteFrame, usageScale,
                mainInclude, bitImage, boxImage, goImage, inviteFrame, petBaseImage,
                petIconImage, profitFrame, spriteAddAnimation, spriteIconImage, sweepImage,
                taskImage, progressBar, progressBarNew, rootSwipeRefresh, toolbarScroll, toolbar,
                cancelText, newLeftText, newPercentText, newbieRewardText, noticeText, perNumText,
                perUnitText, petAccText, petAcc1Text, spriteLevelText, sureText, usageCountText,
                bgView, inviteImage, profitImage, redCountView, redPetView, guideView, pager);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name, and it throws Resources.NotFoundException instead if the
        // resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals a layout that lacks a required view; the message joins the fixed prefix with the
        // resolved resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the inflater applies no layout params from a container and
     * attaches the root nowhere; the caller must add the root to a hierarchy itself.
     */
    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * Always inflates detached, then adds the root by hand when attachToParent is true. Passing
     * parent lets the inflater build layout params suited to that parent's class. A null parent
     * with attachToParent true fails with NullPointerException at addView.
     */
    @NonNull
    public static HomeFragmentBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // fragment_home3 is the layout whose ids bind expects, so any change to that layout's ids
        // or view classes must be matched by the lookups in bind.
        View root = inflater.inflate(R.layout.fragment_home3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach step, so a missing view throws with the root already added to
        // parent.
        return bind(root);
    }

    /**
     * Returns the object that was given to bind as rootView, which is also the value of
     * swipeRefresh.
     */
    @NonNull
    public VerSwipeRefreshLayout getRoot() {
        return rootSwipeRefresh;
    }
}
