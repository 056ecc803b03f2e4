/*
 * Gives typed access to the views of the activity_attention layout: an icon, a TabLayout, a
 * Toolbar, a title and a ViewPager under a LinearLayout root. inflate inflates the layout and
 * passes its root to bind. bind looks up each child by id, stops at the first missing one with an
 * exception, and otherwise builds the binding around the root.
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
import androidx.viewpager.widget.ViewPager;

import com.xworld.free.welfare.game.app.io.R;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the view class {@link android.widget.LinearLayout}.
 */
public final class AttentionActivityBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TabLayout tlTab;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvTitle;

    /**
     * Set from the view with id vp_pager. Nothing in this class links it to tlTab; any pairing of
     * the two is done by callers.
     */
    @NonNull
    public final ViewPager vpPager;

    // A constructor to create the object
    public AttentionActivityBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivIcon,
            @NonNull TabLayout tlTab,
            @NonNull Toolbar toolbar,
            @NonNull TextView tvTitle,
            @NonNull ViewPager vpPager) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tlTab = tlTab;
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
        this.vpPager = vpPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AttentionActivityBinding bind(@NonNull View rootView) {
        int id;
        // Every null lookup breaks out of this block, so the code after it runs only when a view
        // is missing, with id naming that view.
        missingId:
        {
            id = R.id.iv_icon;
            ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // The fully qualified R here is the same class as the imported R, so this lookup
            // behaves exactly like the others.
            id = com.xworld.free.welfare.game.app.io.R.id.tl_tab;
            TabLayout tlTab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tlTab == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = com.xworld.free.welfare.game.app.io.R.id.vp_pager;
            ViewPager vpPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (vpPager == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws ClassCastException, even after
            // every child was found.
            return new AttentionActivityBinding((LinearLayout) rootView, ivIcon, tlTab, toolbar,
                    tvTitle, vpPager);
        }
        // Lookups run in field order, so the reported id is the earliest missing one: with toolbar
        // and tv_title both absent, toolbar is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AttentionActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AttentionActivityBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps LayoutInflater from attaching the view itself, so root is the
        // layout's own top view and can go straight to bind.
        View root = inflater.inflate(com.xworld.free.welfare.game.app.io.R.layout.activity_attention,
                parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
