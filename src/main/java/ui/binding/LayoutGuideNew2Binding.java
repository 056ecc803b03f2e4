/*
 * Gives typed access to a ConstraintLayout root and its one Lottie animation view. Both inflate
 * paths end in bind, which finds the animation view by id and throws, naming the missing resource,
 * when it is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

public final class LayoutGuideNew2Binding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final LottieAnimationView lavFinger;

    public LayoutGuideNew2Binding(@NonNull ConstraintLayout rootView,
            @NonNull LottieAnimationView lavFinger) {
        this.rootView = rootView;
        this.lavFinger = lavFinger;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static LayoutGuideNew2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGuideNew2Binding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_guide_new2, parent, false);
        // Attaching is a separate addView after a detached inflate, so parent must be non-null
        // here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGuideNew2Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.lav_finger;
            LottieAnimationView lavFinger = ViewBindings.findChildViewById(rootView, id);
            if (lavFinger == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; the animation view is only
            // located here, not started or configured.
            return new LayoutGuideNew2Binding((ConstraintLayout) rootView, lavFinger);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
