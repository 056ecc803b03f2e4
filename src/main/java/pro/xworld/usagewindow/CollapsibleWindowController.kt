/*
 * Shows a floating window holding a FloatServiceView and shrinks its width on a timer. show builds
 * the window expanded and posts a collapse 2 s later. Collapse and expand resize the window with
 * 300 ms linear width animations and keep isCollapsed in step. Every new animation, and dismiss,
 * first runs cancelAnimation, so only one animator and one pending collapse exist at a time. A
 * click on a collapsed window expands it; a click on an expanded one opens the app's launch
 * intent.
 */
package pro.xworld.usagewindow

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.animation.LinearInterpolator

class CollapsibleWindowController(val context: Context) {

    private var window: FloatWindow? = null
    private var serviceView: FloatServiceView? = null
    var isCollapsed: Boolean = false
        private set
    private var animator: ValueAnimator? = null
    /**
     * Set to true only in collapse and never cleared in this class, so updateRunningTime does
     * nothing until the first collapse.
     */
    private var active = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Clears the pending delayed collapse as well as the running animator, so a stale timer cannot
     * shrink a window that was just expanded or rebuilt.
     */
    private fun cancelAnimation() {
        handler.removeCallbacks(collapseTask)
        animator?.cancel()
        animator = null
    }

    private fun scheduleCollapse() {
        handler.postDelayed(collapseTask, 2000)
    }

    fun show(name:String?,title: String,desc:String) {
        // Reset before the window is built, since the new window always starts at full width.
        isCollapsed = false
        createWindow(name,title, desc)
    }

    /**
     * Cancels first so no delayed collapse or animation frame resizes the window after it is gone.
     */
    fun dismiss() {
        cancelAnimation()
        window?.dismiss()
        window = null
        serviceView = null
    }

    private fun createWindow(name:String?,title: String,desc:String) {
        val displayMetrics = context.resources.displayMetrics
        // A repeated show replaces the old window rather than stacking a second one.
        window?.dismiss()
        window = FloatWindow(context).apply {
            setListener(object : FloatWindow.FloatWindowListener {
                override fun onWindowClick() {
                    if (isCollapsed) {
                        expand()
                    } else {
                        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                        launchIntent ?: return

                        // MIUI-specific intent flag, set via reflection where available
                        try {
                            val field = launchIntent::class.java.getDeclaredField("mMiuiFlags")
                            field.isAccessible = true
                            field.setInt(launchIntent, 0x00000002)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Only on API 30 and lower is the app brought to the front before the
                        // launch intent is started.
                        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                            ActivityUtils.bringAppToFront(context)
                        }

                        @Suppress("TooGenericExceptionCaught","SwallowedException")
                        try {
                            context.startActivity(launchIntent)
                        } catch (e: Exception) {
                            // ignore
                        }
                    }
                }

                override fun onMoveStart() {
                }

                override fun onMove(x: Int, y: Int) {
                    println("onMove")
                }

                override fun onMoveEnd() {
                }
            })
        }

        serviceView = FloatServiceView(context).apply {
            updateInfo(name,title, desc)
            onCollapseClickedListener = collapseListener
        }

        // At density 3.0 the window is 486 x 156 px, 258 px below the top of the screen.
        val screenWidth = displayMetrics.widthPixels
        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 162f, displayMetrics).toInt()
        val maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, displayMetrics).toInt()
        val x = (screenWidth - maxWidth) / 2
        val y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86f, displayMetrics).toInt()

        window?.show(serviceView, 0, y, maxWidth, maxHeight, false)
        // Starts the 2000 ms countdown to the first automatic collapse.
        scheduleCollapse()
    }

    /**
     * The view's collapse control toggles between states, reading isCollapsed to choose the
     * direction.
     */
    private val collapseListener = object : Callback {
        override fun onFinished() {
            if (isCollapsed) {
                expand()
            } else {
                collapse()
            }
        }
    }


    /**
     * Shrinks the width from 162 dp to 12 dp while the height stays at 52 dp. At density 2.0 the
     * animation runs from 324 px to 24 px.
     */
    private fun collapse() {
        active = true
        cancelAnimation()

        val minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 162f, context.resources.displayMetrics).toInt()

        animator = ValueAnimator.ofInt(maxWidth, minWidth).apply {
            duration = 300
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                val width = anim.animatedValue as Int
                val h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, context.resources.displayMetrics).toInt()
                window?.updateSize(width, h)
            }
            start()
        }

        // Set as soon as the animation starts, not when it ends, so a click mid-animation already
        // takes the expand path.
        isCollapsed = true
        serviceView?.setCollapse(true)
        window?.setDragEnabled(false)
    }

    /**
     * Grows the window back to 162 dp; the listener re-arms auto-collapse when the animation
     * finishes.
     */
    private fun expand() {
        cancelAnimation()

        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 162f, context.resources.displayMetrics).toInt()
        val minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()

        animator = ValueAnimator.ofInt(minWidth, maxWidth).apply {
            duration = 300
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                val width = anim.animatedValue as Int
                val h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, context.resources.displayMetrics).toInt()
                window?.updateSize(width, h)
            }
            addListener(object : Animator.AnimatorListener {
                private var cancelled = false
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationRepeat(animation: Animator) = Unit
                // Cancel also reaches onAnimationEnd, so only an expand that finishes re-arms the 2 s
                // auto-collapse; one cut short by dismiss or collapse does not.
                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) scheduleCollapse()
                }
            })
            start()
        }

        isCollapsed = false
        serviceView?.setCollapse(false)
        // Dragging stays off in both states.
        window?.setDragEnabled(false)
    }


    /**
     * The time is passed to the view only once a collapse has happened.
     */
    fun updateRunningTime(time:Long) {
        if (!active) return

        serviceView?.setRunningTime(time)
    }

    /**
     * Held as a single instance so removeCallbacks in cancelAnimation can find and drop the posted
     * task.
     */
    private val collapseTask = Runnable {
        collapse()
    }

}
