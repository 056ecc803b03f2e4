/*
 * Gives typed access to the views of the fragment_pay_pre layout, a ConstraintLayout root holding
 * twenty named children: images, text views, a RelativeLayout and a nested ConstraintLayout.
 * inflate inflates the layout unattached, optionally adds it to a parent, and passes the root to
 * bind. bind runs twenty id lookups in the order the fields are declared. The first lookup that
 * returns null ends the search and raises NullPointerException with that id's resource name; only
 * when all succeed is the root cast and the binding built.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the view class {@link ConstraintLayout}.
 */
public final class FragmentPayPreBinding {

    /**
     * The layout's top view, cast from the View given to bind; getRoot returns this same object.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * A nested ConstraintLayout found by id fl_top, distinct from rootView even though both share
     * the class.
     */
    @NonNull
    public final ConstraintLayout flTop;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final ImageView ivPayBg;

    @NonNull
    public final ImageView ivXusdt;

    /**
     * Found by id iv_xusdt1, a separate view from ivXusdt; both must be present for bind to
     * succeed.
     */
    @NonNull
    public final ImageView ivXusdt1;

    /**
     * Cast to RelativeLayout in bind, so a view with id rl_xusdt of any other layout class causes
     * ClassCastException there.
     */
    @NonNull
    public final RelativeLayout rlXusdt;

    @NonNull
    public final TextView tvOrder;

    @NonNull
    public final TextView tvOrderValue;

    @NonNull
    public final TextView tvPayTitle;

    @NonNull
    public final TextView tvRebate;

    @NonNull
    public final TextView tvShop;

    @NonNull
    public final TextView tvShopName;

    @NonNull
    public final TextView tvSubmit;

    @NonNull
    public final TextView tvValue;

    @NonNull
    public final TextView tvXusd;

    /**
     * Found by id tv_xusd1 and kept separate from tvXusd; the two are looked up and checked
     * independently.
     */
    @NonNull
    public final TextView tvXusd1;

    @NonNull
    public final TextView tvXusdDo;

    @NonNull
    public final TextView tvXusdtUnit;

    @NonNull
    public final TextView tvXworldAuth;

    // A constructor to create the object
    public FragmentPayPreBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout flTop,
            @NonNull ImageView ivBack,
            @NonNull ImageView ivLoading,
            @NonNull ImageView ivPayBg,
            @NonNull ImageView ivXusdt,
            @NonNull ImageView ivXusdt1,
            @NonNull RelativeLayout rlXusdt,
            @NonNull TextView tvOrder,
            @NonNull TextView tvOrderValue,
            @NonNull TextView tvPayTitle,
            @NonNull TextView tvRebate,
            @NonNull TextView tvShop,
            @NonNull TextView tvShopName,
            @NonNull TextView tvSubmit,
            @NonNull TextView tvValue,
            @NonNull TextView tvXusd,
            @NonNull TextView tvXusd1,
            @NonNull TextView tvXusdDo,
            @NonNull TextView tvXusdtUnit,
            @NonNull TextView tvXworldAuth) {
        // Each argument is stored as given, with no null check; @NonNull is an annotation only and
        // is not enforced at run time here.
        this.rootView = rootView;
        this.flTop = flTop;
        this.ivBack = ivBack;
        this.ivLoading = ivLoading;
        this.ivPayBg = ivPayBg;
        this.ivXusdt = ivXusdt;
        this.ivXusdt1 = ivXusdt1;
        this.rlXusdt = rlXusdt;
        this.tvOrder = tvOrder;
        this.tvOrderValue = tvOrderValue;
        this.tvPayTitle = tvPayTitle;
        this.tvRebate = tvRebate;
        this.tvShop = tvShop;
        this.tvShopName = tvShopName;
        this.tvSubmit = tvSubmit;
        this.tvValue = tvValue;
        this.tvXusd = tvXusd;
        this.tvXusd1 = tvXusd1;
        this.tvXusdDo = tvXusdDo;
        this.tvXusdtUnit = tvXusdtUnit;
        this.tvXworldAuth = tvXworldAuth;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPayPreBinding bind(@NonNull View rootView) {
        int id;
        // Every one of the twenty lookups below breaks to this label on null. id is reassigned
        // before each lookup, so after a break it names the view that was not found.
        missingId:
        {
            id = R.id.fl_top;
            // findChildViewById searches the views under the root and returns null when none
            // matches. A view of the wrong class with this id fails at the cast instead.
            ConstraintLayout flTop = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (flTop == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_loading;
            ImageView ivLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.iv_pay_bg;
            ImageView ivPayBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPayBg == null) {
                break missingId;
            }

            // This id and iv_xusdt1 below are different resource ids, so each lookup can fail on
            // its own.
            id = R.id.iv_xusdt;
            ImageView ivXusdt = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivXusdt == null) {
                break missingId;
            }

            id = R.id.iv_xusdt1;
            ImageView ivXusdt1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivXusdt1 == null) {
                break missingId;
            }

            id = R.id.rl_xusdt;
            RelativeLayout rlXusdt = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlXusdt == null) {
                break missingId;
            }

            id = R.id.tv_order;
            TextView tvOrder = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvOrder == null) {
                break missingId;
            }

            id = R.id.tv_order_value;
            TextView tvOrderValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvOrderValue == null) {
                break missingId;
            }

            id = R.id.tv_pay_title;
            TextView tvPayTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPayTitle == null) {
                break missingId;
            }

            id = R.id.tv_rebate;
            TextView tvRebate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvRebate == null) {
                break missingId;
            }

            id = R.id.tv_shop;
            TextView tvShop = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvShop == null) {
                break missingId;
            }

            id = R.id.tv_shop_name;
            TextView tvShopName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvShopName == null) {
                break missingId;
            }

            // Lookups continue in field order. If tv_order and tv_submit were both absent, the
            // search would stop at tv_order, which comes earlier, and tv_submit would never be
            // checked.
            id = R.id.tv_submit;
            TextView tvSubmit = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSubmit == null) {
                break missingId;
            }

            id = R.id.tv_value;
            TextView tvValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            id = R.id.tv_xusd;
            TextView tvXusd = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvXusd == null) {
                break missingId;
            }

            id = R.id.tv_xusd1;
            TextView tvXusd1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvXusd1 == null) {
                break missingId;
            }

            id = R.id.tv_xusd_do;
            TextView tvXusdDo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvXusdDo == null) {
                break missingId;
            }

            id = R.id.tv_xusdt_unit;
            TextView tvXusdtUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvXusdtUnit == null) {
                break missingId;
            }

            // Last lookup: if only this view is missing, all nineteen earlier views were found and
            // then discarded, because the method throws before building the binding.
            id = R.id.tv_xworld_auth;
            TextView tvXworldAuth = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvXworldAuth == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order exactly. Swapping two of the same
            // type, such as two TextViews, would still compile but put views in the wrong fields.
            return new FragmentPayPreBinding((ConstraintLayout) rootView, flTop, ivBack, ivLoading,
                    ivPayBg, ivXusdt, ivXusdt1, rlXusdt, tvOrder, tvOrderValue, tvPayTitle,
                    tvRebate, tvShop, tvShopName, tvSubmit, tvValue, tvXusd, tvXusd1, tvXusdDo,
                    tvXusdtUnit, tvXworldAuth);
        }
        // Resolves the stored id to a name in package:type/entry form for the message. Lookups
        // whose views were found leave no trace in it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentPayPreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPayPreBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root. A non-null parent is
        // used only to build layout params at this step.
        View root = inflater.inflate(R.layout.fragment_pay_pre, parent, false);
        // parent.addView needs a non-null parent when attachToParent is true; otherwise it throws
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
