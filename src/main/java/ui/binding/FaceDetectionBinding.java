/*
 * Binds the views of the activity_face_detection layout, whose root is a ConstraintLayout holding
 * a camera preview, a progress view, two images and two texts. inflate builds the layout and calls
 * bind. bind fetches seven required children by id in a fixed order and builds the binding only
 * when all of them are present. A missing child ends the lookups and raises a NullPointerException
 * naming that child's resource id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xworld.free.welfare.game.app.io.R;

import pro.xworld.app.views.CircleProgressView;
import androidx.viewbinding.ViewBindings;

public final class FaceDetectionBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final CircleProgressView progressView;
    @NonNull
    public final FrameLayout previewContainer;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final ImageView frameImage;
    @NonNull
    public final PreviewView cameraPreview;
    @NonNull
    public final TextView guideText;
    @NonNull
    public final TextView titleText;

    /**
     * Stores the references without checks. bind supplies only non-null views, because it tests
     * each lookup before calling this.
     */
    public FaceDetectionBinding(@NonNull ConstraintLayout root,
            @NonNull CircleProgressView progressView, @NonNull FrameLayout previewContainer,
            @NonNull ImageView closeImage, @NonNull ImageView frameImage,
            @NonNull PreviewView cameraPreview, @NonNull TextView guideText,
            @NonNull TextView titleText) {
        this.root = root;
        this.progressView = progressView;
        this.previewContainer = previewContainer;
        this.closeImage = closeImage;
        this.frameImage = frameImage;
        this.cameraPreview = cameraPreview;
        this.guideText = guideText;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FaceDetectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument overload with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FaceDetectionBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent, if given, supplies layout parameters without attaching the view. When
        // attachToParent is true, parent must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_face_detection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each found child is cast to the type its field declares, so a view of another type under the
     * same id throws ClassCastException. A root that is not a ConstraintLayout fails at the final
     * cast.
     */
    @NonNull
    public static FaceDetectionBinding bind(@NonNull View rootView) {
        // id holds the view that was looked up last, for the error message
        int id;
        // Lookups run in field order with cpv_pro first, so when several views are absent only the
        // first one in this order is reported.
        missingId: {
            id = R.id.cpv_pro;
            CircleProgressView progressView = (CircleProgressView) ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.fl_preview;
            FrameLayout previewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (previewContainer == null) {
                break missingId;
            }

            // The fully qualified R here is the same class as the imported one.
            id = com.xworld.free.welfare.game.app.io.R.id.iv_close;
            ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }

            id = R.id.iv_frame;
            ImageView frameImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (frameImage == null) {
                break missingId;
            }

            id = R.id.pv_camera;
            PreviewView cameraPreview = (PreviewView) ViewBindings.findChildViewById(rootView, id);
            if (cameraPreview == null) {
                break missingId;
            }

            id = R.id.tv_guide;
            TextView guideText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (guideText == null) {
                break missingId;
            }

            id = com.xworld.free.welfare.game.app.io.R.id.tv_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned non-null, so every field of the new
            // binding is filled.
            return new FaceDetectionBinding((ConstraintLayout) rootView, progressView,
                    previewContainer, closeImage, frameImage, cameraPreview, guideText, titleText);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
