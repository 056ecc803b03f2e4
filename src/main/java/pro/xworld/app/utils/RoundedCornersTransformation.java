/*
 * Rounds the corners of a Glide-loaded bitmap and strokes a border along its outline, keeping the
 * source's full size. transform passes the source to roundCorners, which paints a copy through a
 * shader clipped to a rounded rectangle and then strokes that same rectangle with the border paint
 * built in the constructor. The radius, border width and color together drive equals and the disk
 * cache key.
 */
package pro.xworld.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The class name is combined with the radius and border settings to form the cache key.
     */
    public final String transformId = getClass().getName();

    public float radius;

    public float borderWidth;
    public int borderColor;
    public Paint borderPaint;

    public RoundedCornersTransformation(float radius, float borderWidth, int borderColor) {
        this.radius = radius;

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setDither(true);
    }

    public final Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        // Copies the whole source rather than cropping it, so the output has the source's width
        // and height.
        Bitmap croppedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight());

        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // draw a rounded image
        BitmapShader shader = new BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The same radius is used for the x and y curves, so each corner is a circular arc; the
        // border stroke drawn next follows this outline and is centered on the bitmap's edge, so
        // only its inner half lands on the canvas.
        canvas.drawRoundRect(0, 0, source.getWidth(), source.getHeight(), radius, radius, paint);

        // draw a border
        canvas.drawRoundRect(0, 0, source.getWidth(), source.getHeight(), radius, radius, borderPaint);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Instances are equal only when radius and border settings match.
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return Float.compare(radius, other.radius) == 0
                && Float.compare(borderWidth, other.borderWidth) == 0
                && borderColor == other.borderColor;
    }

    @Override
    public int hashCode() {
        // Uses only the class name, so every instance hashes the same; equal instances still share
        // a hash as hashCode requires.
        return transformId.hashCode();
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output size follows the source.
        return roundCorners(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Yields a key such as the class name followed by "(radius=8.0, borderWidth=2.0,
        // borderColor=" and the color int, so a change in any of the three settings gives a
        // separate cache entry.
        messageDigest.update((transformId + "(radius=" + radius + ", borderWidth=" + borderWidth
                + ", borderColor=" + borderColor + ")").getBytes(Key.CHARSET));
    }
}
