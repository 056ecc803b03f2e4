/*
 * Binds a layout whose root is itself a RecyclerView. There are no children to look up, and both
 * fields hold that single view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xworld.free.welfare.game.app.io.R;

public final class FragmentRecentlyUsedBinding {
    @NonNull
    public final RecyclerView rootList;

    /**
     * Same object as rootList, because bind passes the root for both.
     */
    @NonNull
    public final RecyclerView recentList;

    public FragmentRecentlyUsedBinding(@NonNull RecyclerView rootList, @NonNull RecyclerView recentList) {
        this.rootList = rootList;
        this.recentList = recentList;
    }

    @NonNull
    public RecyclerView getRoot() {
        return rootList;
    }

    @NonNull
    public static FragmentRecentlyUsedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentRecentlyUsedBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_recently_used, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static FragmentRecentlyUsedBinding bind(@NonNull View view) {
        // Checks for null despite the NonNull annotation and throws NullPointerException with
        // message rootView; a root that is not a RecyclerView throws ClassCastException at the
        // cast.
        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view;
            return new FragmentRecentlyUsedBinding(recyclerView, recyclerView);
        }
        throw new NullPointerException("rootView");
    }
}
