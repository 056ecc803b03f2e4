/*
 * Cuts from the middle of the source a region with the output's aspect ratio, keeping the source's
 * own resolution. It draws that region through a translated BitmapShader into a pooled bitmap,
 * first with all corners rounded and then with some filled back square according to the four
 * flags. The result keeps the crop's size rather than outWidth × outHeight, so the radius is
 * scaled by crop height over output height. equals, hashCode and updateDiskCacheKey all read the
 * radius and the four flags.
 */
package pro.xworld.app.ui.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the centre of the source to the output aspect ratio and draws it
 * with rounded corners. The radius and the square-corner flags make up equals, hashCode and the
 * disk cache key.
 */
public class RoundedCenterCropTransformation implements Transformation<Bitmap> {

    /**
     * Written first into the disk cache key, so changing this text changes every key this class
     * produces.
     */
    public final String id = "com.bumptech.glide.transformations.FillSpace";
    public final byte[] idBytes = id.getBytes(Key.CHARSET);
    /**
     * Supplies the output bitmap and takes it back through BitmapResource once Glide releases it.
     */
    public BitmapPool bitmapPool;

    /**
     * Corner radius in output pixels.
     */
    public float radius;

    public boolean topLeftSquare;

    public boolean topRightSquare;

    public boolean bottomLeftSquare;

    public boolean bottomRightSquare;

    public RoundedCenterCropTransformation(Context context, float radiusPixels) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radiusPixels;
    }

    /**
     * A corner stays rounded only when its flag is true. transform paints a radius-sized square
     * over every corner whose flag is false, so with the default false flags all four corners come
     * out square.
     */
    public void setSquareCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeftSquare = topLeft;
        this.topRightSquare = topRight;
        this.bottomLeftSquare = bottomLeft;
        this.bottomRightSquare = bottomRight;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCenterCropTransformation
                && radius == ((RoundedCenterCropTransformation) o).radius
                && topLeftSquare == ((RoundedCenterCropTransformation) o).topLeftSquare
                && topRightSquare == ((RoundedCenterCropTransformation) o).topRightSquare
                && bottomLeftSquare == ((RoundedCenterCropTransformation) o).bottomLeftSquare
                && bottomRightSquare == ((RoundedCenterCropTransformation) o).bottomRightSquare;
    }

    @Override
    public int hashCode() {
        // Nests Glide's Util.hashCode over the same fields that equals compares, seeded with a
        // fixed constant.
        return Util.hashCode(722809441, Util.hashCode(radius, Util.hashCode(topLeftSquare,
                Util.hashCode(topRightSquare, Util.hashCode(bottomLeftSquare, Util.hashCode(bottomRightSquare))))));
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = 0;
        int height = 0;

        // 按输出宽高比从源图中心裁剪
        if (outWidth > outHeight) {
            // For wide output, the crop takes the full source width and the matching height. For
            // example, a 300x200 output on a 1000x800 source gives 1000x666. If that height
            // exceeds the source, the crop fits the height instead: a 1000x500 source gives
            // 750x500.
            float pH = outHeight * 1.0f / outWidth;
            width = source.getWidth();
            height = (int) (source.getWidth() * pH);

            if (height > source.getHeight()) {
                height = source.getHeight();
                float topHeight = outWidth * 1.0f / outHeight;
                width = (int) (source.getHeight() * topHeight);
            }
        } else if (outWidth < outHeight) {
            // Tall output mirrors the wide case. For example, a 200x300 output on an 800x1000
            // source gives a 666x1000 crop.
            float pW = outWidth * 1.0f / outHeight;
            height = source.getHeight();
            width = (int) (source.getHeight() * pW);

            if (width > source.getWidth()) {
                width = source.getWidth();
                float topHeight = outHeight * 1.0f / outWidth;
                height = (int) (source.getWidth() * topHeight);
            }

        } else {
            // Square output uses the source's shorter side for both sides.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // Scales the radius from output pixels to crop pixels, leaving the field as it was set.
        float radius = this.radius * ((float) height / outHeight);

        // The bitmap has the crop's size, and the radius was scaled to match. For example, radius
        // 8 with a 666-high crop for a 200-high output becomes about 26.6.
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // These offsets centre the crop: a 1000x800 source with a 1000x666 crop gives dx 0 and dy
        // 67. Translating the shader by -dx and -dy maps the crop's top-left corner to the canvas
        // origin.
        int dx = (source.getWidth() - width) / 2;
        int dy = (source.getHeight() - height) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The round rect covers the whole canvas, so every pixel of the crop is painted before the
        // corner checks.
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Each square uses the same shader, so it paints the source pixels back into the
        // rounded-off corner.
        if (!topLeftSquare) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }

        if (!topRightSquare) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }

        if (!bottomLeftSquare) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }

        if (!bottomRightSquare) {
            canvas.drawRect(canvas.getWidth() - radius,
                    canvas.getHeight() - radius,
                    canvas.getWidth(),
                    canvas.getHeight(),
                    paint);
        }

        // Wraps the result so that Glide returns it to bitmapPool when it is no longer in use.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The radius goes in as a 4-byte big-endian int with its fraction dropped, for example 8.7
        // becomes 8.
        messageDigest.update(ByteBuffer.allocate(4).putInt((int)radius).array());
        // Adds one byte per flag, 1 for true, in field order.
        messageDigest.update(new byte[]{(byte) (topLeftSquare ? 1 : 0), (byte) (topRightSquare ? 1 : 0),
                (byte) (bottomLeftSquare ? 1 : 0), (byte) (bottomRightSquare ? 1 : 0)});
    }
}
