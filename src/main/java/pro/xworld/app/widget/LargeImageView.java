/*
 * Shows a tall image as a vertical stack of ImageViews, each filled with one horizontal strip
 * decoded by a BitmapRegionDecoder on a background AsyncTask. Both a Bitmap and a file path become
 * a decoder. startDecoding then splits the image height into strip rects, adds a sized empty view
 * per strip and starts the task. The task hands each decoded strip back on the UI thread by its
 * index. At most one task is referenced at a time, and starting a new image or detaching the view
 * cancels it.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LargeImageView extends LinearLayout {
    public static final String TAG = LargeImageView.class.getSimpleName();
    /**
     * Strip height in source pixels for every tile after the first.
     */
    public int defaultTileHeight = 1024;
    public RegionDecodeTask decodeTask;
    public ImageView previewView;

    public LargeImageView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Needs layout params with a concrete pixel width already set. Each view keeps its strip's
     * aspect ratio at that width, so a 1000 by 1024 strip at width 500 gets a height of 512.
     */
    public final void addTileViews(Rect[] rects) {
        int width = getLayoutParams().width;

        for (Rect r : rects) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            int height = width * r.height() / r.width();

            LinearLayout.LayoutParams lp = new LayoutParams(width, height);
            addView(iv, lp);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The bitmap is re-encoded as lossless PNG because the region decoder works from encoded
        // bytes, not from pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] bytes = os.toByteArray();
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder
                    .newInstance(bytes, 0, bytes.length, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the decoder cannot be created, the error is only printed and the current views and
        // task are left unchanged.
        if (decoder != null)
            startDecoding(decoder);
    }

    public void setImagePath(String path) {
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(path, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (decoder != null) {
            startDecoding(decoder);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
    }

    public final Rect[] computeTileRects(int width, int height) {
        int tileHeight = defaultTileHeight;
        if (previewView != null) {
            ViewGroup.LayoutParams lp = previewView.getLayoutParams();

            // With a preview, the first strip takes the preview's aspect ratio scaled to the image
            // width instead of the default height.
            tileHeight = width * lp.height / lp.width;
        }

        List<Rect> list = new ArrayList();
        int tileStart = -1;

        while (true) {
            if (!list.isEmpty()) {
                tileHeight = defaultTileHeight;
            }

            // Each strip begins one row past the previous tileEnd. For width 1000, height 2500 and
            // tile height 1024 this gives tops and bottoms (0, 1023), (1024, 2047), (2048, 2499):
            // three rects, the last one clipped to height minus one.
            tileStart++;
            int tileEnd = Math.min(tileStart + tileHeight - 1, height - 1);

            Rect rect = new Rect(0, tileStart, width, tileEnd);
            list.add(rect);
            if (tileEnd < height - 1) {
                tileStart = tileEnd;
            } else {
                break;
            }
        }
        return list.toArray(new Rect[list.size()]);
    }

    public final void startDecoding(BitmapRegionDecoder decoder) {
        // A new image cancels the decode still running and drops the old image's tile views.
        if (decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        removeAllViews();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Rect[] rects = computeTileRects(decoder.getWidth(), decoder.getHeight());
        if (previewView != null && rects.length > 0) {
            // When a preview is set, no tile view is created for the first rect.
            addTileViews(Arrays.copyOfRange(rects, 1, rects.length));
        } else {
            addTileViews(rects);
        }
        decodeTask = new RegionDecodeTask(decoder, rects);
        decodeTask.execute();
    }

    public class RegionDecodeTask extends AsyncTask<Void, Object, Void> {
        public Rect[] tileRects;
        public BitmapRegionDecoder decoder;

        public RegionDecodeTask(BitmapRegionDecoder decoder, Rect[] tileRects) {
            this.decoder = decoder;
            this.tileRects = tileRects;
        }

        @Override
        public Void doInBackground(Void... voids) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            for (int i = 0; i < tileRects.length; ++i) {
                Rect rect = tileRects[i];

                // Strips are decoded in order on the background thread, each as RGB_565.
                Bitmap bitmap = decoder.decodeRegion(rect, options);

                // The index travels with the bitmap so the UI thread can match it to the child
                // view at that position.
                publishProgress(i, bitmap);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            int pos = (int) values[0];
            Bitmap bitmap = (Bitmap) values[1];
            // Ignores indexes with no matching child and strips that failed to decode to null.
            if (pos >= 0 && pos < getChildCount()) {
                if (bitmap != null) {
                    ImageView iv = (ImageView) getChildAt(pos);
                    iv.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs only if the task finishes without being canceled; the decoder is released only
            // here, after every strip has been decoded.
            setBackgroundColor(Color.TRANSPARENT);
            decoder.recycle();
        }
    }
}
