/*
 * Holds typed references to the views of the fragment_home layout, so callers reach them without
 * repeated lookups. inflate builds the view tree from that layout, attaches it to a parent if
 * asked, and passes the root to bind. bind finds each required view by id under the root, casts it
 * to its expected type, and passes them all to the constructor. If any required id is missing, the
 * build stops with a NullPointerException that names that id. The root is the swipe-refresh layout
 * itself, and the included header gets its own nested binding.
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.ui.main.HomeBannerViewPager;
import pro.xworld.app.views.AnnouncementRecentlyView;
import pro.xworld.app.views.CircleProgressView;
import pro.xworld.app.views.CusNestedScrollView;
import pro.xworld.app.views.ScaleView;
import pro.xworld.app.views.VerSwipeRefreshLayout;
import pro.xworld.app.views.roundlayout.RoundCircleFrameLayout;

import androidx.viewbinding.ViewBindings;

/**
 * 首页
 */

public final class FragmentHomeBinding {
    /**
     * Top of the inflated tree. When built by bind this is the same object as refreshLayout,
     * because bind casts the root view instead of looking it up by id.
     */
    @NonNull
    public final VerSwipeRefreshLayout root;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final HomeBannerViewPager banner;

    @NonNull
    public final CoordinatorLayout clContainer;

    @NonNull
    public final ConstraintLayout clNotice;

    @NonNull
    public final ConstraintLayout clScroll;

    @NonNull
    public final ConstraintLayout clSprite;

    @NonNull
    public final ConstraintLayout clTaskDay;

    @NonNull
    public final ConstraintLayout clTaskNew;

    @NonNull
    public final ConstraintLayout clTaskProgress;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final CircleProgressView usageProgress;

    @NonNull
    public final RoundCircleFrameLayout flSprite;

    @NonNull
    public final ScaleView flUsage;

    /**
     * Binding for the included view with id in_main. bind passes that view to
     * InviteWalletHeaderBinding.bind, so the lookups inside the include happen there, not in this
     * class.
     */
    @NonNull
    public final InviteWalletHeaderBinding mainInclude;

    @NonNull
    public final ImageView ivBit;

    @NonNull
    public final ImageView ivBox;

    @NonNull
    public final ImageView ivGo;

    @NonNull
    public final FrameLayout ivInvite;

    @NonNull
    public final ImageView ivPetBase;

    @NonNull
    public final ImageView ivPetIcon;

    @NonNull
    public final FrameLayout ivProfit;

    @NonNull
    public final LottieAnimationView ivSpriteAdd;

    @NonNull
    public final ImageView ivSpriteIcon;

    @NonNull
    public final ImageView ivSweep;

    @NonNull
    public final ImageView ivTask;

    @NonNull
    public final LinearLayout llStrategy;

    @NonNull
    public final CusNestedScrollView nsvStrategy;

    @NonNull
    public final ProgressBar pbProgress;

    @NonNull
    public final ProgressBar pbProgressNew;

    @NonNull
    public final AnnouncementRecentlyView recently;

    /**
     * Always the same instance as root when created through bind, because bind passes the cast
     * root view for both constructor parameters.
     */
    @NonNull
    public final VerSwipeRefreshLayout refreshLayout;

    @NonNull
    public final Toolbar tbScroll;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvNewLeft;

    @NonNull
    public final TextView tvNewPercent;

    @NonNull
    public final TextView tvNewbieReward;

    @NonNull
    public final TextView tvNotice;

    @NonNull
    public final TextView tvPerNum;

    @NonNull
    public final TextView tvPerUnit;

    @NonNull
    public final TextView tvPetAcc;

    @NonNull
    public final TextView tvPetAcc1;

    @NonNull
    public final TextView tvSpriteLevel;

    @NonNull
    public final TextView tvSure;

    @NonNull
    public final TextView tvUsageCount;

    /**
     * Declared as a plain View, like vRedCnt, vRedPet and viewGuide. bind stores whatever view
     * type carries these ids without a cast, so these four can't fail with ClassCastException.
     */
    @NonNull
    public final View vBg;

    @NonNull
    public final ImageView vInvite;

    @NonNull
    public final ImageView vProfit;

    @NonNull
    public final View vRedCnt;

    @NonNull
    public final View vRedPet;

    @NonNull
    public final View viewGuide;

    public FragmentHomeBinding(@NonNull VerSwipeRefreshLayout root, @NonNull AppBarLayout appBar,
        @NonNull HomeBannerViewPager banner, @NonNull CoordinatorLayout clContainer,
        @NonNull ConstraintLayout clNotice, @NonNull ConstraintLayout clScroll,
        @NonNull ConstraintLayout clSprite, @NonNull ConstraintLayout clTaskDay,
        @NonNull ConstraintLayout clTaskNew, @NonNull ConstraintLayout clTaskProgress,
        @NonNull CollapsingToolbarLayout collapsingToolbar,
        @NonNull CircleProgressView usageProgress, @NonNull RoundCircleFrameLayout flSprite,
        @NonNull ScaleView flUsage, @NonNull InviteWalletHeaderBinding mainInclude,
        @NonNull ImageView ivBit, @NonNull ImageView ivBox, @NonNull ImageView ivGo,
        @NonNull FrameLayout ivInvite, @NonNull ImageView ivPetBase, @NonNull ImageView ivPetIcon,
        @NonNull FrameLayout ivProfit, @NonNull LottieAnimationView ivSpriteAdd,
        @NonNull ImageView ivSpriteIcon, @NonNull ImageView ivSweep, @NonNull ImageView ivTask,
        @NonNull LinearLayout llStrategy, @NonNull CusNestedScrollView nsvStrategy,
        @NonNull ProgressBar pbProgress, @NonNull ProgressBar pbProgressNew,
        @NonNull AnnouncementRecentlyView recently, @NonNull VerSwipeRefreshLayout refreshLayout,
        @NonNull Toolbar tbScroll, @NonNull Toolbar toolbar, @NonNull TextView tvCancel,
        @NonNull TextView tvNewLeft, @NonNull TextView tvNewPercent,
        @NonNull TextView tvNewbieReward, @NonNull TextView tvNotice, @NonNull TextView tvPerNum,
        @NonNull TextView tvPerUnit, @NonNull TextView tvPetAcc, @NonNull TextView tvPetAcc1,
        @NonNull TextView tvSpriteLevel, @NonNull TextView tvSure, @NonNull TextView tvUsageCount,
        @NonNull View vBg, @NonNull ImageView vInvite, @NonNull ImageView vProfit,
        @NonNull View vRedCnt, @NonNull View vRedPet, @NonNull View viewGuide) {
        this.root = root;
        this.appBar = appBar;
        this.banner = banner;
        this.clContainer = clContainer;
        this.clNotice = clNotice;
        this.clScroll = clScroll;
        this.clSprite = clSprite;
        this.clTaskDay = clTaskDay;
        this.clTaskNew = clTaskNew;
        this.clTaskProgress = clTaskProgress;
        this.collapsingToolbar = collapsingToolbar;
        this.usageProgress = usageProgress;
        this.flSprite = flSprite;
        this.flUsage = flUsage;
        this.mainInclude = mainInclude;
        this.ivBit = ivBit;
        this.ivBox = ivBox;
        this.ivGo = ivGo;
        this.ivInvite = ivInvite;
        this.ivPetBase = ivPetBase;
        this.ivPetIcon = ivPetIcon;
        this.ivProfit = ivProfit;
        this.ivSpriteAdd = ivSpriteAdd;
        this.ivSpriteIcon = ivSpriteIcon;
        this.ivSweep = ivSweep;
        this.ivTask = ivTask;
        this.llStrategy = llStrategy;
        this.nsvStrategy = nsvStrategy;
        this.pbProgress = pbProgress;
        this.pbProgressNew = pbProgressNew;
        this.recently = recently;
        this.refreshLayout = refreshLayout;
        this.tbScroll = tbScroll;
        this.toolbar = toolbar;
        this.tvCancel = tvCancel;
        this.tvNewLeft = tvNewLeft;
        this.tvNewPercent = tvNewPercent;
        this.tvNewbieReward = tvNewbieReward;
        this.tvNotice = tvNotice;
        this.tvPerNum = tvPerNum;
        this.tvPerUnit = tvPerUnit;
        this.tvPetAcc = tvPetAcc;
        this.tvPetAcc1 = tvPetAcc1;
        this.tvSpriteLevel = tvSpriteLevel;
        this.tvSure = tvSure;
        this.tvUsageCount = tvUsageCount;
        this.vBg = vBg;
        this.vInvite = vInvite;
        this.vProfit = vProfit;
        this.vRedCnt = vRedCnt;
        this.vRedPet = vRedPet;
        this.viewGuide = viewGuide;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching. The root's layout_ attributes from the XML are
        // then not resolved against any container, and the caller must add getRoot() to one
        // itself.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it. The parent may be null only when attachToParent is false.
     */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, even when attaching is wanted. The parent is passed
        // only so the inflater can build the root's layout params from it, and the add is done by
        // hand just below.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        // With attachToParent true, addView is called on parent directly, so a null parent throws
        // NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView and searches only under root, so it gives the same result
        // whether or not root was attached.
        return bind(root);
    }

    /**
     * rootView must be the VerSwipeRefreshLayout at the top of fragment_home, because it is cast
     * to that type further down. Any other type fails with ClassCastException, not with the
     * missing-id error.
     */
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // The id of the view being looked up is kept so a missing one can be reported.
        int id;
        // On success the block ends by returning. Every break jumps past the return to the code
        // after the block, so that code runs only when a lookup came back null. Lookups run in a
        // fixed order, so the first missing id is the one reported: if both tv_sure and v_bg are
        // absent, tv_sure is named because it is checked first.
        missingId: {
            // Each step sets id before its lookup, so after a break, id holds exactly the id that
            // failed.
            id = R.id.appbar;
            // findChildViewById searches the children of rootView and their subtrees, not rootView
            // itself. If a view is found but has another type, the cast throws ClassCastException,
            // and the missing-id path does not report it.
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.banner;
            HomeBannerViewPager banner = (HomeBannerViewPager) ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = R.id.cl_container;
            CoordinatorLayout clContainer = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (clContainer == null) {
                break missingId;
            }

            id = R.id.cl_notice;
            ConstraintLayout clNotice = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clNotice == null) {
                break missingId;
            }

            id = R.id.cl_scroll;
            ConstraintLayout clScroll = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clScroll == null) {
                break missingId;
            }

            id = R.id.cl_sprite;
            ConstraintLayout clSprite = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clSprite == null) {
                break missingId;
            }

            id = R.id.cl_task_day;
            ConstraintLayout clTaskDay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clTaskDay == null) {
                break missingId;
            }

            id = R.id.cl_task_new;
            ConstraintLayout clTaskNew = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clTaskNew == null) {
                break missingId;
            }

            id = R.id.cl_task_progress;
            ConstraintLayout clTaskProgress = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clTaskProgress == null) {
                break missingId;
            }

            // The field name differs from the id (collapsing becomes collapsingToolbar). Renaming
            // the id in the XML means changing this lookup, not the field.
            id = R.id.collapsing;
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            // Here cpv_usage_pro maps to usageProgress. The custom CircleProgressView type must
            // match the type declared in the layout.
            id = R.id.cpv_usage_pro;
            CircleProgressView usageProgress = (CircleProgressView) ViewBindings.findChildViewById(rootView, id);
            if (usageProgress == null) {
                break missingId;
            }

            id = R.id.fl_sprite;
            RoundCircleFrameLayout flSprite = (RoundCircleFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flSprite == null) {
                break missingId;
            }

            id = R.id.fl_usage;
            ScaleView flUsage = (ScaleView) ViewBindings.findChildViewById(rootView, id);
            if (flUsage == null) {
                break missingId;
            }

            // The include is fetched as a plain View, and only its presence is checked here.
            id = R.id.in_main;
            View inMain = ViewBindings.findChildViewById(rootView, id);
            if (inMain == null) {
                break missingId;
            }
            // Any failure while binding the included header's own children surfaces from this
            // call, not through the missingId break.
            InviteWalletHeaderBinding mainInclude = InviteWalletHeaderBinding.bind(inMain);

            id = R.id.iv_bit;
            ImageView ivBit = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivBit == null) {
                break missingId;
            }

            id = R.id.iv_box;
            ImageView ivBox = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivBox == null) {
                break missingId;
            }

            id = R.id.iv_go;
            ImageView ivGo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivGo == null) {
                break missingId;
            }

            id = R.id.iv_invite;
            FrameLayout ivInvite = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (ivInvite == null) {
                break missingId;
            }

            id = R.id.iv_pet_base;
            ImageView ivPetBase = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPetBase == null) {
                break missingId;
            }

            id = R.id.iv_pet_icon;
            ImageView ivPetIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPetIcon == null) {
                break missingId;
            }

            id = R.id.iv_profit;
            FrameLayout ivProfit = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (ivProfit == null) {
                break missingId;
            }

            // The Lottie animation view is cast like any other view, so the layout must declare
            // that exact type for iv_sprite_add.
            id = R.id.iv_sprite_add;
            LottieAnimationView ivSpriteAdd = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (ivSpriteAdd == null) {
                break missingId;
            }

            id = R.id.iv_sprite_icon;
            ImageView ivSpriteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSpriteIcon == null) {
                break missingId;
            }

            id = R.id.iv_sweep;
            ImageView ivSweep = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSweep == null) {
                break missingId;
            }

            id = R.id.iv_task;
            ImageView ivTask = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivTask == null) {
                break missingId;
            }

            id = R.id.ll_strategy;
            LinearLayout llStrategy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llStrategy == null) {
                break missingId;
            }

            // Cast to the custom scroll view type. A plain NestedScrollView in the XML under this
            // id would fail the cast.
            id = R.id.nsv_strategy;
            CusNestedScrollView nsvStrategy = (CusNestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (nsvStrategy == null) {
                break missingId;
            }

            id = R.id.pb_progress;
            ProgressBar pbProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (pbProgress == null) {
                break missingId;
            }

            id = R.id.pb_progress_new;
            ProgressBar pbProgressNew = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (pbProgressNew == null) {
                break missingId;
            }

            id = R.id.recently;
            AnnouncementRecentlyView recently = (AnnouncementRecentlyView) ViewBindings.findChildViewById(rootView, id);
            if (recently == null) {
                break missingId;
            }

            // The root is not looked up by id: rootView itself is cast. id still holds the
            // recently id here, which is harmless because nothing in this step can break to the
            // throw.
            VerSwipeRefreshLayout refreshLayout = (VerSwipeRefreshLayout) rootView;

            id = R.id.tb_scroll;
            Toolbar tbScroll = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (tbScroll == null) {
                break missingId;
            }

            // This fully qualified R is the same class as the imported R, so this lookup works
            // exactly like the others.
            id = com.xworld.free.welfare.game.app.io.R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_new_left;
            TextView tvNewLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNewLeft == null) {
                break missingId;
            }

            id = R.id.tv_new_percent;
            TextView tvNewPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNewPercent == null) {
                break missingId;
            }

            id = R.id.tv_newbie_reward;
            TextView tvNewbieReward = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNewbieReward == null) {
                break missingId;
            }

            id = R.id.tv_notice;
            TextView tvNotice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNotice == null) {
                break missingId;
            }

            id = R.id.tv_per_num;
            TextView tvPerNum = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPerNum == null) {
                break missingId;
            }

            // The id tv_per_u is stored in the field tvPerUnit. A search by field name won't find
            // the id.
            id = R.id.tv_per_u;
            TextView tvPerUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPerUnit == null) {
                break missingId;
            }

            id = R.id.tv_pet_acc;
            TextView tvPetAcc = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPetAcc == null) {
                break missingId;
            }

            id = R.id.tv_pet_acc1;
            TextView tvPetAcc1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPetAcc1 == null) {
                break missingId;
            }

            id = R.id.tv_sprite_level;
            TextView tvSpriteLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSpriteLevel == null) {
                break missingId;
            }

            id = R.id.tv_sure;
            TextView tvSure = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSure == null) {
                break missingId;
            }

            id = R.id.tv_usage_count;
            TextView tvUsageCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUsageCount == null) {
                break missingId;
            }

            // No cast follows, because the field type is View.
            id = R.id.v_bg;
            View vBg = ViewBindings.findChildViewById(rootView, id);
            if (vBg == null) {
                break missingId;
            }

            id = R.id.v_invite;
            ImageView vInvite = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (vInvite == null) {
                break missingId;
            }

            id = R.id.v_profit;
            ImageView vProfit = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (vProfit == null) {
                break missingId;
            }

            id = R.id.v_red_cnt;
            View vRedCnt = ViewBindings.findChildViewById(rootView, id);
            if (vRedCnt == null) {
                break missingId;
            }

            id = R.id.v_red_pet;
            View vRedPet = ViewBindings.findChildViewById(rootView, id);
            if (vRedPet == null) {
                break missingId;
            }

            // The last required lookup. Reaching the return means every required id was found
            // under rootView.
            id = R.id.view_guide;
            View viewGuide = ViewBindings.findChildViewById(rootView, id);
            if (viewGuide == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order. refreshLayout appears
            // twice, once as root and once as refreshLayout. Swapping two arguments of the same
            // type, such as the two Toolbars or any TextViews, still compiles but binds fields to
            // the wrong views.
            return new FragmentHomeBinding(refreshLayout, appBar, banner,
                    clContainer, clNotice, clScroll, clSprite, clTaskDay, clTaskNew, clTaskProgress,
                    collapsingToolbar, usageProgress, flSprite, flUsage, mainInclude, ivBit, ivBox, ivGo,
                    ivInvite, ivPetBase, ivPetIcon, ivProfit, ivSpriteAdd, ivSpriteIcon, ivSweep,
                    ivTask, llStrategy, nsvStrategy, pbProgress, pbProgressNew, recently,
                    refreshLayout, tbScroll, toolbar, tvCancel, tvNewLeft, tvNewPercent,
                    tvNewbieReward, tvNotice, tvPerNum, tvPerUnit, tvPetAcc, tvPetAcc1, tvSpriteLevel,
                    tvSure, tvUsageCount, vBg, vInvite, vProfit, vRedCnt, vRedPet, viewGuide);
        }
        // Reached only through a break. getResourceName turns the failing id into its full name,
        // of the form package:id/entry, so the message names the entry rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // For a missing tv_notice the message ends with id/tv_notice. A NullPointerException is
        // thrown instead of returning a partial binding, so no instance ever has null fields when
        // built by bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the same object stored as refreshLayout when the binding came from bind or inflate.
     * This is the view to place on screen.
     */
    @NonNull
    public VerSwipeRefreshLayout getRoot() {
        return root;
    }
}
