/*
 * Draws the overlay that sits over a barcode camera preview: a dimmed mask around the framing
 * rectangle taken from the attached CameraPreview, and inside it a result bitmap, a pulsing center
 * line with candidate points, or corner images with a sliding laser image and a prompt text.
 * setCameraPreview must be called so that the preview's state callbacks supply the framing rect
 * and preview size and switch needDraw. needDraw gates the self-repeating redraw in onDraw.
 * Turning it off recycles the decoded bitmaps, and the load methods decode them again on the next
 * draw that uses them.
 */
package pro.xworld.app.views.qrview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Size;
import com.xworld.free.welfare.game.app.io.R;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.ResultPoint;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public class ViewfinderView extends View {

    public static final String TAG = ViewfinderView.class.getSimpleName();

    /**
     * Alpha steps for the center line. onDraw uses one entry per frame and wraps the index, so
     * with eight entries the pulse repeats every eighth draw.
     */
    public static final int[] laserAlphas = {0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * 角标缩进距离
     */
    public static int cornerOffset;

    /**
     * 激光缩进距离
     */
    public static int laserInset;

    /**
     * 激光高度
     */
    public static int laserHeight;

    /**
     * 绘制用画笔
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int maskColor;
    public final int resultColor;
    public final int laserColor;
    public final int pointColor;
    /**
     * Chooses the drawing mode in onDraw: true draws the pulsing center line and result points,
     * false draws the corner images, the sliding laser and the prompt.
     */
    public boolean laserVisible;

    /**
     * Candidate points collected since the last draw, capped at 20 by addResultPoint. onDraw swaps
     * this list with lastPossibleResultPoints, so each point is drawn once large and then once
     * small.
     */
    public List<ResultPoint> possibleResultPoints;
    public List<ResultPoint> lastPossibleResultPoints;

    public CameraPreview cameraPreview;

    public Resources resources;
    public TextPaint textPaint;
    public String scanPrompt;

    /**
     * Cached copies from the preview. They stay null until the preview reports both, and onDraw
     * draws nothing while either is null.
     */
    public Rect framingRect;
    public Size previewSize;

    public Bitmap resultBitmap;

    // 激光
    public boolean laserNeedsInit = true;
    /**
     * Current top edge and wrap limit of the sliding laser. They are taken from the frame on the
     * first drawLaser call only, because laserNeedsInit is not set back to true here.
     */
    public int laserEnd, laserY;

    // 角标
    public Bitmap cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight;

    // 激光
    public Bitmap laserBitmap;

    // 激光位置用的
    public Rect laserRect;

    // 激光闪动的颜色级别
    public int alphaIndex;

    /**
     * Gates the repeating redraw in onDraw. previewStarted sets it true, while stop, error, close
     * and detach set it false and free the bitmaps.
     */
    public boolean needDraw = false;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        resources = getResources();

        // Initialize these once for performance rather than calling them every time in onDraw().
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.google.zxing.client.android.R.styleable.zxing_finder);
        // Each color falls back to the library's default resource when the XML does not set the
        // attribute at that styleable index. The array is recycled once all values are read.
        maskColor = typedArray.getColor(4, resources.getColor(R.color.zxing_viewfinder_mask, null));
        resultColor = typedArray.getColor(1, resources.getColor(R.color.zxing_result_view, null));
        laserColor = typedArray.getColor(2, resources.getColor(R.color.zxing_viewfinder_laser, null));
        pointColor = typedArray.getColor(0, resources.getColor(R.color.zxing_possible_result_points, null));
        laserVisible = typedArray.getBoolean(3, true);
        typedArray.recycle();

        alphaIndex = 0;

        // Initial capacity 20 matches the cap in addResultPoint.
        possibleResultPoints = new ArrayList<>(20);
        lastPossibleResultPoints = new ArrayList<>(20);

        initView();
    }

    /**
     * Routes preview state callbacks to setNeedDraw for the given view.
     */
    public static void updateNeedDraw(ViewfinderView viewfinderView, boolean needDraw) {
        viewfinderView.setNeedDraw(needDraw);
    }

    public void setCameraPreview(CameraPreview view) {
        this.cameraPreview = view;
        cameraPreview.addStateListener(new CameraPreview.StateListener() {

            @Override
            public void previewSized() {
                // Once the preview has a size its framing rect exists, so both are copied and a
                // redraw is requested. Before this, onDraw returns early.
                updateFramingRect();
                invalidate();
            }

            @Override
            public void previewStopped() {
                updateNeedDraw(ViewfinderView.this, false);
            }

            @Override
            public void cameraError(Exception e) {
                updateNeedDraw(ViewfinderView.this, false);
            }

            @Override
            public void cameraClosed() {
                updateNeedDraw(ViewfinderView.this, false);
            }

            @Override
            public void previewStarted() {
                updateNeedDraw(ViewfinderView.this, true);
            }
        });
    }

    /**
     * Leaves the cached values untouched if either is still null, so a new rect is never paired
     * with an old size, or the reverse.
     */
    public void updateFramingRect() {
        CameraPreview previewView = cameraPreview;
        if (previewView == null) {
            return;
        }
        Rect framingRect = previewView.getFramingRect();
        Size previewSize = previewView.getPreviewSize();
        if (framingRect != null && previewSize != null) {
            this.framingRect = framingRect;
            this.previewSize = previewSize;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the redraw loop and recycles the bitmaps when the view leaves the window.
        setNeedDraw(false);
    }

    /**
     * Only the false case does work: the five bitmaps are recycled and nulled. Setting true
     * reloads nothing; loadCornerBitmaps and loadLaserBitmap decode the images lazily while
     * drawing.
     */
    private void setNeedDraw(boolean draw) {
        needDraw = draw;
        if (!draw) {
            if (cornerTopLeft != null) {
                cornerTopLeft.recycle();
                cornerTopLeft = null;
            }
            if (cornerTopRight != null) {
                cornerTopRight.recycle();
                cornerTopRight = null;
            }
            if (cornerBottomLeft != null) {
                cornerBottomLeft.recycle();
                cornerBottomLeft = null;
            }
            if (cornerBottomRight != null) {
                cornerBottomRight.recycle();
                cornerBottomRight = null;
            }
            if (laserBitmap != null) {
                laserBitmap.recycle();
                laserBitmap = null;
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Re-read on every frame because the preview may report a new size.
        updateFramingRect();
        if (framingRect == null || previewSize == null) {
            // Either framingRect or previewSize has not been calculated yet,
            // so we can't draw viewfinder mask, result bitmap,
            // possible result points, or laser animation.
            return;
        }

        Rect frame = framingRect;
        Size previewSize = this.previewSize;

        int width = getWidth();
        int height = getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover everything but the frame. For example, with frame 100,200,500,600 in a
        // 600x1000 view: top band y 0..200, left band x 0..100, right band x 501..600, bottom band
        // y 601..1000.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            // A null source rect draws the whole bitmap scaled into the frame at alpha 160, over
            // the result-color mask.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            if (laserVisible) {
                // Draw a "laser scanner" line through the middle to show decoding is active
                paint.setColor(laserColor);
                paint.setAlpha(laserAlphas[alphaIndex]);
                alphaIndex = (alphaIndex + 1) % laserAlphas.length;
                // A 3 px tall line through the vertical middle of the frame.
                int middle = frame.height() / 2 + frame.top;
                canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

                // Result points are in preview coordinates. For example, view width 1080 over
                // preview width 1920 gives scaleX 0.5625, so a point at x 400 is drawn at 225.
                float scaleX = (float) getWidth() / previewSize.width;
                float scaleY = (float) getHeight() / previewSize.height;

                if (!lastPossibleResultPoints.isEmpty()) {
                    paint.setAlpha(80);
                    paint.setColor(pointColor);
                    for (ResultPoint point : lastPossibleResultPoints) {
                        canvas.drawCircle((int) (point.getX() * scaleX),
                                (int) (point.getY() * scaleY), 3.0f, paint);
                    }
                    // Last-frame points are shown once, faded and smaller, then dropped.
                    lastPossibleResultPoints.clear();
                }

                if (!possibleResultPoints.isEmpty()) {
                    paint.setAlpha(160);
                    paint.setColor(pointColor);
                    for (ResultPoint point : possibleResultPoints) {
                        canvas.drawCircle((int) (point.getX() * scaleX),
                                (int) (point.getY() * scaleY), 6.0f, paint);
                    }

                    // Swap
                    List<ResultPoint> temp = possibleResultPoints;
                    // After the swap, the points just drawn become next frame's last list, and the
                    // emptied former last list collects new points.
                    possibleResultPoints = lastPossibleResultPoints;
                    lastPossibleResultPoints = temp;
                    possibleResultPoints.clear();
                }
            } else {
                // Later draws cover earlier ones: the laser goes over the corners, and the hint
                // sits below the frame.
                drawCorners(canvas, frame);
                drawLaser(canvas, frame);
                drawHint(canvas, frame);
            }

            // Schedules the next frame in 20 ms, about 50 per second, and invalidates only the
            // frame grown by 6 px on each side. With needDraw false the animation stops after this
            // frame, and the result-bitmap branch never schedules one.
            if (needDraw) {
                // 只更新框内区域
                postInvalidateDelayed(20L, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
            }

        }

    }

    public final void drawCorners(Canvas canvas, Rect rect) {
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(255);

        // Reloads any corner bitmap recycled by setNeedDraw(false).
        loadCornerBitmaps();

        // cornerOffset insets each image from its frame corner. The right and bottom images
        // subtract their own size so that they end at the frame edge.
        canvas.drawBitmap(cornerTopLeft, rect.left + cornerOffset, rect.top + cornerOffset, paint);
        canvas.drawBitmap(cornerTopRight, rect.right - cornerTopRight.getWidth() - cornerOffset, rect.top + cornerOffset, paint);
        canvas.drawBitmap(cornerBottomLeft, rect.left + cornerOffset, rect.bottom - cornerBottomLeft.getHeight() - cornerOffset, paint);
        canvas.drawBitmap(cornerBottomRight, rect.right - cornerBottomRight.getWidth() - cornerOffset, rect.bottom - cornerBottomRight.getHeight() - cornerOffset, paint);
    }

    public final void drawLaser(Canvas canvas, Rect rect) {
        if (laserNeedsInit) {
            laserNeedsInit = false;
            laserY = rect.top;
            laserEnd = rect.bottom;
        }

        // Moves 8 px per frame. With top 100 and bottom 300, laserY reaches 300 on the 25th call
        // and jumps back to 100.
        if ((laserY += 8) >= laserEnd) {
            laserY = rect.top;
        }

        if (laserRect == null) {
            laserRect = new Rect();
        } else {
            laserRect.setEmpty();
        }

        // The laser spans the frame width minus laserInset on each side and is laserHeight tall
        // from laserY. The bitmap is stretched to fill that rect.
        laserRect.left = rect.left + laserInset;
        laserRect.right = rect.right - laserInset;
        laserRect.top = laserY;
        laserRect.bottom = laserY + laserHeight;

        loadLaserBitmap();
        canvas.drawBitmap(laserBitmap, null, laserRect, paint);
    }

    public final void drawHint(Canvas canvas, Rect rect) {
        initPaint();

        // Centers the text under the frame. For example, frame left 100 and right 500 with text
        // 120 px wide gives x 240, and the baseline sits 26 dp below the frame bottom.
        float offsetX = rect.left + (rect.right - rect.left) / 2f;
        float offsetY = rect.bottom + dpToPx(26);

        offsetX -= textPaint.measureText(scanPrompt) / 2f;

        canvas.drawText(scanPrompt, 0, scanPrompt.length(), offsetX, offsetY, textPaint);
    }

    public final void loadCornerBitmaps() {
        if (resources == null) {
            resources = getResources();
        }
        // Decodes each image only when it is absent or recycled, so repeated draws reuse the same
        // bitmaps.
        if (cornerTopLeft == null || cornerTopLeft.isRecycled()) {
            cornerTopLeft = BitmapFactory.decodeResource(resources, R.mipmap.scan_corner_top_left);
        }
        if (cornerTopRight == null || cornerTopRight.isRecycled()) {
            cornerTopRight = BitmapFactory.decodeResource(resources, R.mipmap.scan_corner_top_right);
        }
        if (cornerBottomLeft == null || cornerBottomLeft.isRecycled()) {
            cornerBottomLeft = BitmapFactory.decodeResource(resources, R.mipmap.scan_corner_bottom_left);
        }
        if (cornerBottomRight == null || cornerBottomRight.isRecycled()) {
            cornerBottomRight = BitmapFactory.decodeResource(resources, R.mipmap.scan_corner_bottom_right);
        }
    }

    public final void loadLaserBitmap() {
        if (resources == null) {
            resources = getResources();
        }
        if (laserBitmap == null || laserBitmap.isRecycled()) {
            laserBitmap = BitmapFactory.decodeResource(resources, R.mipmap.scan_laser);
        }
    }

    public void addResultPoint(ResultPoint point) {
        // Points beyond 20 are dropped until onDraw clears the list.
        if (possibleResultPoints.size() < 20) {
            possibleResultPoints.add(point);
        }
    }

    // 设置扫描遮罩颜色
    public void setMaskColor(int color) {
        maskColor = color;
    }

    public final void initView() {
        // Both static values get dpToPx(0), which is 0 at any density, and laserHeight gets 1 dp.
        // Being static, these values are shared by every instance.
        cornerOffset = laserInset = dpToPx(0);
        laserHeight = dpToPx(1);

        resources = getResources();
        laserRect = new Rect();

        loadCornerBitmaps();
        loadLaserBitmap();
        initPaint();

        // Enables the redraw loop before any previewStarted callback arrives.
        needDraw = true;
    }

    public final void initPaint() {
        // The prompt and paint are built once and reused. drawHint calls this on every frame, so a
        // null field is rebuilt.
        if (scanPrompt == null) {
            if (resources == null) {
                resources = getResources();
            }
            scanPrompt = resources.getString(R.string.scan_qr);
        }

        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.parseColor("#99FFFFFF"));
            textPaint.setTextSize(dpToPx(14));
            textPaint.setDither(true); //防抖动
            textPaint.setFilterBitmap(true); //过滤位图
            textPaint.setAntiAlias(true); //抗锯齿
        }
    }

    public final int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel for positive input. For example, dpToPx(14) at density 3
        // gives 42.5, which truncates to 42.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 可见激光
     *
     * @param visibility 是否可见激光
     */
    public void setLaserVisibility(boolean visibility) {
        // onDraw reads this flag, so the mode changes on the next draw.
        laserVisible = visibility;
    }
}
