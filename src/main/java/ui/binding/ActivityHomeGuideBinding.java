/*
 * Gives typed access to the home guide layout, whose ConstraintLayout root holds two
 * ConstraintLayout groups, a HomeGuideView, image views, a Lottie animation view and several text
 * views. inflate produces the root view and hands it to bind. bind resolves seventeen children by
 * ID in a fixed order, each only after the previous one was found, and only then casts the root.
 * The first absent ID aborts the whole binding with a NullPointerException naming it, so a partial
 * binding is never returned.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.HomeGuideView;

public final class ActivityHomeGuideBinding {
    /**
     * The inflated root itself, cast in bind only after every child has been found.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Resolved from cl_guide1, the first lookup in bind, so its absence is reported before any
     * other missing view.
     */
    @NonNull
    public final ConstraintLayout guideLayout1;

    @NonNull
    public final ConstraintLayout guideLayout2;

    @NonNull
    public final HomeGuideView guideView;

    @NonNull
    public final ImageView guideImage1;

    @NonNull
    public final ImageView guideImage2;

    @NonNull
    public final ImageView guideImage3;

    @NonNull
    public final ImageView guideImage4;

    /**
     * Bound from the iv_guide2_img6 ID but typed as FrameLayout, so the view carrying that ID must
     * be a FrameLayout or a subclass.
     */
    @NonNull
    public final FrameLayout guideImageFrame;

    /**
     * Resolved from lav_guide; the binding only stores the reference and does not start or
     * configure playback.
     */
    @NonNull
    public final LottieAnimationView guideAnimation;

    @NonNull
    public final TextView contentText1;

    @NonNull
    public final TextView contentText2;

    @NonNull
    public final TextView nextText1;

    @NonNull
    public final TextView nextText2;

    @NonNull
    public final TextView guideTitleText1;

    @NonNull
    public final TextView guideTitleText2;

    /**
     * Resolved from the view1 ID and cast to TextView, so that view must be a TextView or a
     * subclass; the same holds for guideViewText2 and view2.
     */
    @NonNull
    public final TextView guideViewText1;

    @NonNull
    public final TextView guideViewText2;

    /**
     * Takes all eighteen views by position. Many share a type (eight TextViews, four ImageViews),
     * so the argument order must match the fields exactly, because a swap would still compile.
     */
    public ActivityHomeGuideBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout guideLayout1, @NonNull ConstraintLayout guideLayout2, @NonNull HomeGuideView guideView, @NonNull ImageView guideImage1, @NonNull ImageView guideImage2, @NonNull ImageView guideImage3, @NonNull ImageView guideImage4, @NonNull FrameLayout guideImageFrame, @NonNull LottieAnimationView guideAnimation, @NonNull TextView contentText1, @NonNull TextView contentText2, @NonNull TextView nextText1, @NonNull TextView nextText2, @NonNull TextView guideTitleText1, @NonNull TextView guideTitleText2, @NonNull TextView guideViewText1, @NonNull TextView guideViewText2) {
        this.rootLayout = rootLayout;
        this.guideLayout1 = guideLayout1;
        this.guideLayout2 = guideLayout2;
        this.guideView = guideView;
        this.guideImage1 = guideImage1;
        this.guideImage2 = guideImage2;
        this.guideImage3 = guideImage3;
        this.guideImage4 = guideImage4;
        this.guideImageFrame = guideImageFrame;
        this.guideAnimation = guideAnimation;
        this.contentText1 = contentText1;
        this.contentText2 = contentText2;
        this.nextText1 = nextText1;
        this.nextText2 = nextText2;
        this.guideTitleText1 = guideTitleText1;
        this.guideTitleText2 = guideTitleText2;
        this.guideViewText1 = guideViewText1;
        this.guideViewText2 = guideViewText2;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the root's own layout_ attributes are not turned into layout
     * parameters; the caller must attach the root itself.
     */
    @NonNull
    public static ActivityHomeGuideBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When z is true, viewGroup must be non-null, because attachment happens through addView after
     * inflation rather than inside the inflater. bind runs on the inflated root either way.
     */
    @NonNull
    public static ActivityHomeGuideBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_home_guide, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityHomeGuideBinding bind(@NonNull View view) {
        // viewId trails the current lookup; for example, if cl_guide1 and cl_guide2 are found but
        // fg_view is not, viewId holds fg_view when the nested checks fall through.
        int viewId = R.id.cl_guide1;
        // Lookups follow the order of these checks, not the layout order, so the first failing
        // check wins even if later IDs are also missing.
        ConstraintLayout guideLayout1 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.cl_guide1);
        if (guideLayout1 != null) {
            viewId = R.id.cl_guide2;
            ConstraintLayout guideLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.cl_guide2);
            if (guideLayout2 != null) {
                viewId = R.id.fg_view;
                // The cast to HomeGuideView happens here, so a view of another class under fg_view
                // throws ClassCastException instead of the missing-view error.
                HomeGuideView guideView = (HomeGuideView) ViewBindings.findChildViewById(view, R.id.fg_view);
                if (guideView != null) {
                    viewId = R.id.iv_guide2_img1;
                    ImageView guideImage1 = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_guide2_img1);
                    if (guideImage1 != null) {
                        viewId = R.id.iv_guide2_img2;
                        ImageView guideImage2 = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_guide2_img2);
                        if (guideImage2 != null) {
                            viewId = R.id.iv_guide2_img3;
                            ImageView guideImage3 = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_guide2_img3);
                            if (guideImage3 != null) {
                                viewId = R.id.iv_guide2_img4;
                                ImageView guideImage4 = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_guide2_img4);
                                if (guideImage4 != null) {
                                    viewId = R.id.iv_guide2_img6;
                                    FrameLayout guideImageFrame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.iv_guide2_img6);
                                    if (guideImageFrame != null) {
                                        viewId = R.id.lav_guide;
                                        LottieAnimationView guideAnimation = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.lav_guide);
                                        if (guideAnimation != null) {
                                            viewId = R.id.tv_content1;
                                            TextView contentText1 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_content1);
                                            if (contentText1 != null) {
                                                viewId = R.id.tv_content2;
                                                TextView contentText2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_content2);
                                                if (contentText2 != null) {
                                                    viewId = R.id.tv_next1;
                                                    TextView nextText1 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_next1);
                                                    if (nextText1 != null) {
                                                        viewId = R.id.tv_next2;
                                                        TextView nextText2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_next2);
                                                        if (nextText2 != null) {
                                                            viewId = R.id.tv_title1;
                                                            TextView guideTitleText1 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title1);
                                                            if (guideTitleText1 != null) {
                                                                viewId = R.id.tv_title2;
                                                                TextView guideTitleText2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title2);
                                                                if (guideTitleText2 != null) {
                                                                    viewId = R.id.view1;
                                                                    TextView guideViewText1 = (TextView) ViewBindings.findChildViewById(view, R.id.view1);
                                                                    if (guideViewText1 != null) {
                                                                        viewId = R.id.view2;
                                                                        TextView guideViewText2 = (TextView) ViewBindings.findChildViewById(view, R.id.view2);
                                                                        if (guideViewText2 != null) {
                                                                            // The root is cast to ConstraintLayout only here,
                                                                            // after all lookups, so a wrong root type surfaces
                                                                            // only once every child exists.
                                                                            return new ActivityHomeGuideBinding((ConstraintLayout) view, guideLayout1, guideLayout2, guideView, guideImage1, guideImage2, guideImage3, guideImage4, guideImageFrame, guideAnimation, contentText1, contentText2, nextText1, nextText2, guideTitleText1, guideTitleText2, guideViewText1, guideViewText2);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every null lookup lands here. viewId still holds the ID of the first missing child, and
        // getResourceName renders it as a package:type/name string for the message.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
