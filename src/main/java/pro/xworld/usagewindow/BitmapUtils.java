/*
 * Helpers that decode, convert, crop, scale, blur, round and save Bitmaps. Decoding runs in two
 * passes: a bounds-only pass fills outWidth and outHeight, calculateInSampleSize turns them into a
 * sample size, and a second pass decodes the pixels. cropBitmap, scaleBitmap and
 * roundBitmapCorners follow one pattern: they return null for an empty source via isBitmapEmpty,
 * build a new bitmap, and recycle the source only when asked and when a different object came
 * back.
 */
package pro.xworld.usagewindow;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pro.xworld.app.WorldApplication;

public class BitmapUtils {

    public static Drawable toDrawable(Bitmap bitmap){
        if(bitmap == null){
            return null;
        }
        // The application's resources give the drawable the app's display density, whatever
        // context the caller holds.
        return new BitmapDrawable(WorldApplication.getAppContext().getResources(), bitmap);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int inSampleSize = 1;

        if (outHeight > reqHeight || outWidth > reqWidth) {
            final int halfWidth = outWidth;
            final int halfHeight = outHeight;

            final int heightRatio = Math.round((float) halfHeight
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) halfWidth
                    / (float) reqWidth);

            // The smaller rounded ratio is used. Example: a 4000x3000 image requested at 1000x1000
            // gives widthRatio 4 and heightRatio 3, so the sample size is 3. An image within both
            // limits keeps 1.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int offsetX, int offsetY, int width,
                                    int height, boolean recycleSrc) {
        if(isBitmapEmpty(bitmap)){
            return null;
        }
        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, width, height);
        // The identity check matters because createBitmap may return the source object itself.
        // Recycling it then would destroy the result.
        if(recycleSrc && !bitmap.isRecycled() && cropBitmap != bitmap){
            bitmap.recycle();
        }
        return cropBitmap;
    }

    public static Bitmap decodeSampledFile(String src, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this pass only fills the size fields in options. No pixels
        // are allocated and the return value is null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be reset, or the second decode would also return null.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(src, options);
    }

    public static Bitmap decodeSampledUri(Uri src, ContentResolver resolver, int reqWidth,
                                          int reqHeight) throws FileNotFoundException {
        // A content stream read by the bounds pass cannot generally be rewound, so the Uri is
        // opened a second time for the pixel pass. Both streams are closed in finally, and close
        // failures are ignored.
        InputStream in1 = null, in2 = null;
        try {
            in1 = resolver.openInputStream(src);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in1, null, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in2 = resolver.openInputStream(src);
            return BitmapFactory.decodeStream(in2, null, options);
        }finally {
            if(in1 != null){
                try {
                    in1.close();
                } catch (IOException ignored) {}
            }
            if(in2 != null){
                try {
                    in2.close();
                } catch (IOException ignored) {}
            }
        }
    }

    public static boolean deleteImageFile(String name, Context context) {
        // The file is looked up in an images folder under the app's internal files directory. A
        // missing file counts as success. A directory with that name is not deleted and gives
        // false.
        String path = context.getFilesDir() + "/images/";
        File file = new File(path, name);
        if (!file.exists()) {
            return true;
        }
        boolean success = false;
        if (file.isFile()) {
            success = file.delete();
        }
        return success;

    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // The drawable's own bitmap is returned as is, so recycling the result also affects the
        // drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // A drawable without a positive intrinsic size, such as a ColorDrawable, is rendered into
        // a 1x1 bitmap. Opaque drawables use RGB_565, which takes half the memory; anything with
        // transparency uses ARGB_8888.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    public static Bitmap blurBitmap(Context context, Bitmap image, int blurRadius, int destWidth, int destHeight) {
        // The blur works on a mutable ARGB_8888 copy, which matches the U8_4 element type and
        // receives the blurred result. The input bitmap is left unchanged.
        Bitmap outputBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript renderScript = RenderScript.create(context);
        Log.i("rsBluer", "scale size:" + outputBitmap.getWidth() + "*" + outputBitmap.getHeight());
        Allocation input = Allocation.createFromBitmap(renderScript, outputBitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(
                renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(input);
        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25. Other values make
        // setRadius throw.
        scriptIntrinsicBlur.setRadius(blurRadius);
        scriptIntrinsicBlur.forEach(output);
        output.copyTo(outputBitmap);
        renderScript.destroy();
        input.destroy();
        output.destroy();
        scriptIntrinsicBlur.destroy();
        // Scaling happens only when both destination sizes are non-zero. The unscaled copy is
        // recycled once a distinct scaled bitmap replaces it.
        if (destWidth != 0 && destHeight != 0) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(outputBitmap, destWidth, destHeight,
                    true);
            if (outputBitmap != scaledBitmap) {
                outputBitmap.recycle();
            }
            outputBitmap = scaledBitmap;
        }
        return outputBitmap;
    }

    public static void saveBitmapAsJpeg(Bitmap src, File target) throws IOException {
        OutputStream fOut = new FileOutputStream(target);
        // Writes at JPEG quality 100, the highest, and overwrites any existing file at target.
        src.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.close();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycleSrc) {
        if(isBitmapEmpty(bitmap)){
            return null;
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if(recycleSrc && !bitmap.isRecycled() && scaledBitmap != bitmap){
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    public static Bitmap roundBitmapCorners(Bitmap bitmap, float[] radii, float borderWidth,
                                            int borderColor, boolean recycleSrc) {
        if(isBitmapEmpty(bitmap)){
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmapRound = Bitmap.createBitmap(width, height, bitmap.getConfig());
        // The shader paints source pixels at their own coordinates, so filling the path copies the
        // image clipped to the rounded shape.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(bitmapRound);
        RectF rectF = new RectF(0, 0, width, height);
        // The stroke is centred on the path, so insetting by half the border width keeps it inside
        // the bitmap. Example: a 4px border on a 100x100 bitmap gives a rect from 2 to 98.
        rectF.inset(borderWidth / 2, borderWidth / 2);
        Path path = new Path();
        // Path.addRoundRect needs eight radii: an x and y pair for each corner, starting at
        // top-left and going clockwise.
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        // The border is stroked over the same path with the shader cleared, so it draws in the
        // solid borderColor.
        if(borderWidth > 0){
            paint.setShader(null);
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPath(path, paint);
        }
        if(recycleSrc && !bitmap.isRecycled() && bitmapRound != bitmap){
            bitmap.recycle();
        }
        return bitmapRound;
    }
}
