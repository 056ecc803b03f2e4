/*
 * Turns a Glide-loaded bitmap into a circular image with a ring along its edge. transform hands
 * the source to cropCircle, which cuts a centered square, paints it through a shader clipped to a
 * circle, then strokes the border with the paint built once in the constructor. equals, hashCode
 * and updateDiskCacheKey all derive from the border width and color, so instances with the same
 * settings count as the same transformation for caching.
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

public class CircleBorderTransformation extends BitmapTransformation {

    /**
     * The class name, combined with the border width and color, forms the cache key and the hash.
     */
    public final String transformId = getClass().getName();

    public float borderWidth;
    public int borderColor;
    public Paint borderPaint;

    public CircleBorderTransformation(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;

        // Built once and reused for every bitmap this instance transforms.
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setDither(true);
    }

    public final Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        // The crop is the largest centered square: for a 300x200 source, minLen is 200, clipX is
        // 50 and clipY is 0.
        int minLen = Math.min(source.getWidth(), source.getHeight());
        int clipX = (source.getWidth() - minLen) / 2;
        int clipY = (source.getHeight() - minLen) / 2;

        Bitmap croppedBitmap = Bitmap.createBitmap(source, clipX, clipY, minLen, minLen);
        Bitmap bitmap = pool.get(minLen, minLen, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(minLen, minLen, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // draw a circle cropped image
        BitmapShader shader = new BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = minLen / 2f;
        // The image fills the whole circle; the border drawn next uses radius r minus half the
        // stroke width so the stroke stays inside the bitmap: with minLen 200 and borderWidth 4 it
        // is centered at 98 and spans 96 to 100.
        canvas.drawCircle(r, r, r, paint);

        // draw a border
        canvas.drawCircle(r, r, r - borderWidth/2, borderPaint);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal only when their border width and color match.
        if (!(o instanceof CircleBorderTransformation)) {
            return false;
        }
        CircleBorderTransformation other = (CircleBorderTransformation) o;
        return Float.compare(other.borderWidth, borderWidth) == 0 && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields equals compares, so equal instances always hash alike.
        return 31 * (31 * transformId.hashCode() + Float.floatToIntBits(borderWidth)) + borderColor;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result's side is the source's shorter
        // dimension.
        return cropCircle(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key, the class name then "|", the width such as 4.0, "|" and the color int, changes
        // with either setting, keeping cached results of different borders apart.
        messageDigest.update((transformId + "|" + borderWidth + "|" + borderColor).getBytes(Key.CHARSET));
    }
}
