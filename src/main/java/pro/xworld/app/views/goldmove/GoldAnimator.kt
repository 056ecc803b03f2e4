/*
 * Flies a view along a curved path from a start view to an end view inside a parent ViewGroup,
 * turning, scaling and fading it on the way. animateGold adds the view to the parent, builds a
 * cubic path with createRandomPath and starts a PathAnimation on it. Each finished flight is
 * counted on the main looper. The first one of a batch fires the listener's onStart, and reaching
 * targetCount fires onComplete and resets the count. setOffset and setTargetCount feed those
 * steps, so they take effect only for flights started or finished after the call.
 */
package pro.xworld.app.views.goldmove

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import java.util.Random

class GoldAnimator {

    private val handler = Handler(Looper.getMainLooper())
    private val random = Random()
    /**
     * True between batches; it becomes false when a batch's first flight ends and true again once
     * targetCount flights have ended.
     */
    private var idle = true
    private var targetCount = 10
    private var completedCount = 0

    private var listener: GoldAnimatorListener? = null
    private var offsetX = 0
    private var offsetY = 0

    private fun createRandomPath(parent: ViewGroup?, startView: View?, endView: View?): Path {
        if (parent == null || startView == null || endView == null) {
            return Path()
        }

        val startLocation = getAdjustedLocation(parent, startView)
        val endLocation = getAdjustedLocation(parent, endView)
        val startX = startLocation[0] + offsetX
        val startY = startLocation[1] + offsetY
        val endX = endLocation[0]
        val endY = endLocation[1]
        // nextInt(7) gives 0..6, so rotation is one of -90, -60, ..., 90 pixels of random shift.
        val rotation = random.nextInt(7) * 30 - 90
        val control = Path()

        // Control point lies a third or two thirds of the way, shifted by a random offset
        val controlX =
            if (startX > endX)
                (startX + endX) * 1.0f / 3 + rotation
            else
                (startX + endX) * 2.0f / 3 + rotation
        // Example: startY 900 and endY 100 give 1000 / 3 ≈ 333.3 plus the rotation shift; startY
        // 100 and endY 900 give 666.7 instead.
        val controlY =
            if (startY > endY)
                (startY + endY) * 1.0f / 3 + rotation
            else
                (startY + endY) * 2.0f / 3 + rotation
        // Half the width difference between the two views. A 120 px start and a 60 px end give 30,
        // so the path ends 30 px up and left of the end view's location.
        val margin = (startView.width - endView.width) / 2.0f

        // The curve starts at the unshifted location, so offsetX/offsetY only move the control
        // point. The first control point equals the start point.
        control.moveTo(startLocation[0].toFloat(), startLocation[1].toFloat())
        control.cubicTo(
            startLocation[0].toFloat(),
            startLocation[1].toFloat(),
            controlX,
            controlY,
            endLocation[0] - margin,
            endLocation[1] - margin
        )
        return control
    }

    private fun getAdjustedLocation(parent: ViewGroup, view: View?): IntArray {
        if (view == null) return IntArray(2)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        try {
            // Subtracts the parent's top from the y coordinate.
            location[1] -= parent.top
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return location
    }

    private fun randomAngle(): Float {
        val n = random.nextFloat()
        // About 30% of draws (n in 0.35..0.65) give a fixed 90.3. Otherwise the angle lies roughly
        // in -90.3..-27.1 or 27.1..90.3.
        return if (n.toDouble() in 0.35..0.65) 90.3f else n * 180.6f - 90.3f
    }

    fun setListener(l: GoldAnimatorListener?) {
        listener = l
    }

    fun setOffset(x: Int = 0, y: Int = 0) {
        offsetX = x
        offsetY = y
    }

    /**
     * Restarts counting, so a batch in progress is measured against the new target from zero.
     */
    fun setTargetCount(maxCount: Int) {
        completedCount = 0
        targetCount = maxCount
    }

    fun animateGold(
        parent: ViewGroup,
        view: View?,
        startView: View?,
        endView: View?
    ) {
        view ?: return
        startView ?: return
        endView ?: return
        // A hidden start view skips the flight entirely, so it is never counted toward
        // targetCount.
        if (startView.visibility != View.VISIBLE) return
        // The view takes the start view's size, so the end scale of endView.width /
        // startView.width shrinks it to the end view's width.
        parent.addView(view, ViewGroup.LayoutParams(startView.width, startView.height))
        val scale = endView.width.toFloat() / startView.width
        val animation = PathAnimation(
            createRandomPath(parent, startView, endView),
            randomAngle(),
            parent,
            view,
            scale
        )
        // Duration is one of 400, 430, 460, 490 or 520 ms.
        animation.duration = (400 + random.nextInt(5) * 30).toLong()
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The counting, the listener calls and the removal of the view run as a later
                // message on the main looper rather than inside the animation callback.
                handler.post {
                    if (idle) {
                        idle = false
                        listener?.onStart()
                    }
                    completedCount++
                    if (completedCount >= targetCount) {
                        idle = true
                        completedCount = 0
                        listener?.onComplete()
                    }
                    view.visibility = View.GONE
                    parent.removeView(view)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
        view.startAnimation(animation)
    }

    class PathAnimation(
        p: Path,
        private val startRotation: Float,
        parent: View,
        private val target: View,
        private val endScale: Float
    ) : Animation() {
        private val pathMeasure = PathMeasure(p, false)
        private val length = pathMeasure.length

        init {
            // The parent gets a hardware layer each time a PathAnimation is built; nothing here
            // sets it back.
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val matrix = t.matrix
            val currentLength = length * interpolatedTime
            // Flag 1 is PathMeasure.POSITION_MATRIX_FLAG, so the matrix only translates along the
            // path and does not turn with the tangent.
            pathMeasure.getMatrix(currentLength, matrix, 1)

            // s falls from 1 to 0, so all three rotations decay to zero by the end.
            val s = 1 - interpolatedTime
            target.rotation = startRotation * s * 2
            target.rotationX = startRotation * s * 0.3f
            target.rotationY = startRotation * s * 0.2f

            // Time is mapped onto 0..3000. Below 200 (the first 1/15) the scale pops from 0.2 to
            // 1.1, up to 300 it settles to 1.0, then it heads linearly toward endScale. With
            // endScale 0.5, time 0.5 gives 0.75.
            val t1 = interpolatedTime * 3000
            val scale = when {
                t1 < 200 -> {
                    mapRange(
                        interpolatedTime.toDouble(),
                        0.0,
                        0.0667,
                        0.2,
                        1.1
                    )
                }
                t1 < 300 -> {
                    mapRange(
                        interpolatedTime.toDouble(),
                        0.0667,
                        0.1,
                        1.1,
                        1.0
                    )
                }
                else -> {
                    1 - (1 - endScale) * interpolatedTime
                }
            }

            if (scale < 0) return
            target.scaleX = scale
            target.scaleY = scale
            // Alpha fades linearly from 1 to 0.4 at the end.
            val a = 1 - interpolatedTime * 0.6f
            t.alpha = a
            if (a == 0f) {
                target.visibility = View.GONE
            }
        }

    }

    companion object {
        // Linearly maps x from [oldMin, oldMax] onto [newMin, newMax]
        private fun mapRange(
            x: Double,
            oldMin: Double, oldMax: Double,
            newMin: Double, newMax: Double
        ) = (((x - oldMin) / (oldMax - oldMin)) * (newMax - newMin) + newMin).toFloat()
    }
}
