/*
 * Wraps a layout whose only view is a RecyclerView root. bind performs no ID lookups; it just
 * casts the root and stores it in both fields.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

public final class FragmentSocialBinding {
    @NonNull
    public final RecyclerView rootList;

    /**
     * Aliases rootList, since bind constructs the binding with the same RecyclerView twice.
     */
    @NonNull
    public final RecyclerView recentList;

    public FragmentSocialBinding(@NonNull RecyclerView rootList, @NonNull RecyclerView recentList) {
        this.rootList = rootList;
        this.recentList = recentList;
    }

    @NonNull
    public RecyclerView getRoot() {
        return rootList;
    }

    @NonNull
    public static FragmentSocialBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentSocialBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_social, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * A null view throws NullPointerException("rootView") from the explicit check, and a view of
     * another class throws ClassCastException; otherwise binding always succeeds.
     */
    @NonNull
    public static FragmentSocialBinding bind(@NonNull View view) {
        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view;
            return new FragmentSocialBinding(recyclerView, recyclerView);
        }
        throw new NullPointerException("rootView");
    }
}
