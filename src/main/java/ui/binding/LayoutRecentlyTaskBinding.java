/*
 * Binds the recently task layout, whose views are inflated straight into a parent the caller
 * supplies rather than under a root of their own. inflate attaches the layout to that parent and
 * then binds against the parent. The eight children are therefore searched among the parent's
 * descendants, and rootView is the parent itself. The children are looked up as containers, go
 * frames, icons, then titles, and the first absent ID ends binding with an exception naming it.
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

import com.xworld.free.welfare.game.app.io.R;

public final class LayoutRecentlyTaskBinding {
    /**
     * Not cast to any layout type; it holds whatever view was passed to bind, which after inflate
     * is the parent.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final ConstraintLayout container1;

    @NonNull
    public final ConstraintLayout container2;

    @NonNull
    public final FrameLayout goFrame1;

    @NonNull
    public final FrameLayout goFrame2;

    @NonNull
    public final ImageView icon1;

    @NonNull
    public final ImageView icon2;

    @NonNull
    public final TextView titleText1;

    @NonNull
    public final TextView titleText2;

    /**
     * Eight children plus the root. Each pair (two ConstraintLayouts, two FrameLayouts, two
     * ImageViews, two TextViews) shares a type, so paired arguments can be swapped without a
     * compile error.
     */
    public LayoutRecentlyTaskBinding(@NonNull View view, @NonNull ConstraintLayout container1, @NonNull ConstraintLayout container2, @NonNull FrameLayout goFrame1, @NonNull FrameLayout goFrame2, @NonNull ImageView icon1, @NonNull ImageView icon2, @NonNull TextView titleText1, @NonNull TextView titleText2) {
        this.rootView = view;
        this.container1 = container1;
        this.container2 = container2;
        this.goFrame1 = goFrame1;
        this.goFrame2 = goFrame2;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.titleText1 = titleText1;
        this.titleText2 = titleText2;
    }

    /**
     * The explicit null check throws NullPointerException with message parent before anything is
     * inflated.
     */
    @NonNull
    public static LayoutRecentlyTaskBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        if (viewGroup != null) {
            // With a non-null parent, the two-argument inflate attaches the inflated views to that
            // parent, which is why bind receives viewGroup instead of the inflater's return value.
            layoutInflater.inflate(R.layout.layout_recently_task, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static LayoutRecentlyTaskBinding bind(@NonNull View view) {
        // viewId names the lookup in progress; for example, if both containers and fl_go1 exist
        // but fl_go2 does not, the exception names fl_go2.
        int viewId = R.id.container1;
        ConstraintLayout container1 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.container1);
        if (container1 != null) {
            viewId = R.id.container2;
            ConstraintLayout container2 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.container2);
            if (container2 != null) {
                viewId = R.id.fl_go1;
                FrameLayout goFrame1 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.fl_go1);
                if (goFrame1 != null) {
                    viewId = R.id.fl_go2;
                    FrameLayout goFrame2 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.fl_go2);
                    if (goFrame2 != null) {
                        viewId = R.id.iv_icon1;
                        ImageView icon1 = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_icon1);
                        if (icon1 != null) {
                            viewId = R.id.iv_icon2;
                            ImageView icon2 = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_icon2);
                            if (icon2 != null) {
                                viewId = R.id.tv_title1;
                                TextView titleText1 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title1);
                                if (titleText1 != null) {
                                    viewId = R.id.tv_title2;
                                    TextView titleText2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title2);
                                    if (titleText2 != null) {
                                        // The root is stored as passed, with no cast, so any View
                                        // works as long as its descendants carry all eight IDs.
                                        return new LayoutRecentlyTaskBinding(view, container1, container2, goFrame1, goFrame2, icon1, icon2, titleText1, titleText2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
