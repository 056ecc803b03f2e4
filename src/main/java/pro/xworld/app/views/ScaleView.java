/*
 * Shrinks when touched and animates back to normal scale when the finger lifts, the gesture is
 * cancelled or the finger leaves its bounds, calling the ClickCallback only on a quick release.
 * onMeasure caches the size that the bounds test reads. The moved flag makes each gesture restore
 * the scale at most once, and it suppresses the click once the finger has left.
 */
package pro.xworld.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.xworld.free.welfare.game.app.io.R;

public class ScaleView extends FrameLayout {

    public int viewWidth, viewHeight;
    public ClickCallback callback;
    /**
     * Time of the last ACTION_DOWN, used to time out slow presses.
     */
    public long downTime = 0;
    public boolean moved;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Uses strict bounds in view-local coordinates, so a point on the edge counts as outside.
     */
    public final boolean isPointInside(float x, float y) {
        return x > 0 && x < viewWidth && y > 0 && y < viewHeight;
    }

    public final void restoreScale() {

        Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_normal);

        // Stops the running scale animation before the opposite one starts.
        clearAnimation();

        startAnimation(scaleAnimation);
    }

    public final void shrink() {

        Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_smaller);

        clearAnimation();

        startAnimation(scaleAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction is not masked, so secondary-pointer events carry index bits and fall through
        // to default.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (!moved) {
                    moved = true;
                    restoreScale();

                    if (callback != null && action == MotionEvent.ACTION_UP) {
                        // Example: a down at 1000 ms and an up at 1700 ms give 700, so onClick
                        // runs; an up at 1900 ms restores the scale with no click.
                        if (System.currentTimeMillis() - downTime <= 800) {
                            callback.onClick();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                shrink();
                downTime = System.currentTimeMillis();
                moved = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!isPointInside(event.getX(), event.getY()) && !moved) {
                    moved = true;
                    restoreScale();
                }
                break;
            }
            default: {
                break;
            }
        }

        // Consuming every event, ACTION_DOWN included, is what keeps the later MOVE and UP events
        // coming.
        return true;
    }


    public void setClick(ClickCallback callback) {
        this.callback = callback;
    }

    public interface ClickCallback {
        void onClick();
    }
}
