package com.xworld.free.welfare.game.app.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.media.Image;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * The host's camera and face finder, registered for every test and the start command in
 * robolectric.properties. The camera is a device that Robolectric does not have: CameraX's provider
 * binds no camera here, and a photo taken is the picture held in front of it, -Dstart.camera=FILE
 * (default src/test/resources/face.png, a face-coloured oval: the user looking at the front camera).
 * The platform's face finder (android.media.FaceDetector) is a native library that Robolectric lacks:
 * here a photo holds one face when its skin-toned pixels cover a tenth of it, the face at their centre.
 */
public class CameraShadows {

    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider$Companion")
    public static class Provider {
        @Implementation
        protected ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
            return Futures.immediateFuture(ReflectionHelpers.callConstructor(ProcessCameraProvider.class,
                    ClassParameter.from(LifecycleCameraProviderImpl.class, new LifecycleCameraProviderImpl())));
        }
    }

    @Implements(ProcessCameraProvider.class)
    public static class Bound {
        @Implementation
        protected void unbindAll() {
        }

        @Implementation
        protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            return null;
        }
    }

    @Implements(ImageCapture.class)
    public static class Capture {
        @Implementation
        protected void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
            Bitmap picture = picture(System.getProperty("start.camera", "src/test/resources/face.png"));
            executor.execute(() -> {
                if (picture == null) callback.onError(new ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED, "nothing in front of the camera", null));
                else callback.onCaptureSuccess(new Photo(picture));
            });
        }

        private static Bitmap picture(String file) {
            try {
                byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file));
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (java.io.IOException e) {
                return null;
            }
        }
    }

    @Implements(FaceDetector.class)
    public static class Faces {
        @RealObject
        private FaceDetector real;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            long sumX = 0, sumY = 0, skin = 0;
            int minX = bitmap.getWidth(), maxX = 0;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int c = bitmap.getPixel(x, y), r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                    // a common RGB skin rule
                    if (r > 95 && g > 40 && b > 20 && r - Math.min(g, b) > 15 && r - g > 15 && r > b) {
                        skin++; sumX += x; sumY += y; minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    }
                }
            }
            if (faces.length == 0 || skin * 10 < (long) bitmap.getWidth() * bitmap.getHeight()) return 0;
            FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, real));
            ReflectionHelpers.setField(face, "mConfidence", 0.6f);
            ReflectionHelpers.setField(face, "mMidPointX", (float) sumX / skin);
            ReflectionHelpers.setField(face, "mMidPointY", (float) sumY / skin);
            ReflectionHelpers.setField(face, "mEyesDist", (maxX - minX) * 0.4f);
            faces[0] = face;
            return 1;
        }
    }

    /** A photo as the camera hands it: upright, its pixels ready. */
    private static class Photo implements ImageProxy {
        private final Bitmap bitmap;
        private Rect crop;

        Photo(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override public void close() { }
        @Override public Rect getCropRect() { return crop; }
        @Override public void setCropRect(Rect rect) { if (rect != null) crop = rect; }
        @Override public int getFormat() { return android.graphics.ImageFormat.JPEG; }
        @Override public int getHeight() { return bitmap.getHeight(); }
        @Override public int getWidth() { return bitmap.getWidth(); }
        @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
        @Override public Image getImage() { return null; }
        @Override public Bitmap toBitmap() { return bitmap; }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return System.nanoTime(); }
                @Override public int getRotationDegrees() { return 0; }
                @Override public void populateExifData(ExifData.Builder exifBuilder) { }
            };
        }
    }
}
