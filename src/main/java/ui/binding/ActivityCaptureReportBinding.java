/*
 * Gives typed access to the views of the activity_capture_report layout, so callers use final
 * fields instead of repeated lookups. inflate inflates that layout and passes its root to bind;
 * bind can also be called directly on a view inflated elsewhere. bind looks up the children by id
 * under the root, throws on the first one that is absent, and otherwise passes them with the root
 * to the constructor. Because the root is cast to FrameLayout, rootView and container hold the
 * same object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.xworld.free.welfare.game.app.io.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the view class {@link FrameLayout}.
 */
public final class ActivityCaptureReportBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final AppCompatButton btnPlaying;

    @NonNull
    public final AppCompatButton btnUpload;

    /**
     * Holds the root itself rather than a child: bind passes the root cast to FrameLayout here, so
     * container and rootView are the same object.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView imagePreview;

    @NonNull
    public final LinearLayout inputs;

    @NonNull
    public final FrameLayout preview;

    @NonNull
    public final ImageView zoomOut;

    // A constructor to create the object
    public ActivityCaptureReportBinding(
            @NonNull FrameLayout rootView,
            @NonNull AppCompatButton btnPlaying,
            @NonNull AppCompatButton btnUpload,
            @NonNull FrameLayout container,
            @NonNull ImageView image,
            @NonNull ImageView imagePreview,
            @NonNull LinearLayout inputs,
            @NonNull FrameLayout preview,
            @NonNull ImageView zoomOut) {
        // Fields are assigned once and never checked: @NonNull is only an annotation, so a direct
        // constructor call with null is not rejected.
        this.rootView = rootView;
        this.btnPlaying = btnPlaying;
        this.btnUpload = btnUpload;
        this.container = container;
        this.image = image;
        this.imagePreview = imagePreview;
        this.inputs = inputs;
        this.preview = preview;
        this.zoomOut = zoomOut;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCaptureReportBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error code below. At that
        // point id still holds the id that was being searched for.
        missingId:
        {
            id = R.id.btn_playing;
            // findChildViewById searches the views under the root and returns null when none
            // carries the id. A view of another class with this id throws ClassCastException at
            // this cast instead.
            AppCompatButton btnPlaying = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (btnPlaying == null) {
                break missingId;
            }

            id = R.id.btn_upload;
            AppCompatButton btnUpload = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (btnUpload == null) {
                break missingId;
            }

            FrameLayout container = (FrameLayout) rootView;

            id = com.xworld.free.welfare.game.app.io.R.id.image;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.image_preview;
            ImageView imagePreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imagePreview == null) {
                break missingId;
            }

            id = R.id.inputs;
            LinearLayout inputs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputs == null) {
                break missingId;
            }

            id = R.id.preview;
            FrameLayout preview = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.zoom_out;
            ImageView zoomOut = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (zoomOut == null) {
                break missingId;
            }

            // Reached only when all seven lookups found a view. The root cast throws
            // ClassCastException if the root is not a FrameLayout.
            return new ActivityCaptureReportBinding((FrameLayout) rootView, btnPlaying, btnUpload,
                    container, image, imagePreview, inputs, preview, zoomOut);
        }
        // Names only the first id that failed: if btn_upload and zoom_out were both absent, the
        // message names btn_upload, because its check runs first. getResourceName returns the name
        // in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityCaptureReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCaptureReportBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // parent. A non-null parent still supplies the layout params.
        View root = inflater.inflate(R.layout.activity_capture_report, parent, false);
        // With attachToParent true, parent must be non-null or addView throws
        // NullPointerException. The view is added before bind runs, so a bind failure leaves it
        // attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
