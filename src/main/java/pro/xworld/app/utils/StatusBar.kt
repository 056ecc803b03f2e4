/*
 * Extension functions on Window and Activity that read system-bar sizes from root window insets
 * and switch between two window modes: edge-to-edge with hidden bars, or content fitted inside
 * visible bars. All three readers look up insets the same way: the decor view's first, then the
 * content view's. They return 0 or false when neither view has insets, such as before the view is
 * attached. The Activity functions just forward to the Window versions with a default argument of
 * true.
 */
package pro.xworld.app.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Window.getNavigationBarHeight(): Int {
    var insets = ViewCompat.getRootWindowInsets(decorView)
    if (insets == null) {
        try {
            insets = ViewCompat.getRootWindowInsets(findViewById<View>(android.R.id.content))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    if (insets != null && insets.hasInsets()) {
        // getInsetsIgnoringVisibility reports the bar's size even while it is hidden, such as
        // after setLightStatusBar hides the system bars.
        return insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom
    }
    return 0
}

fun Window.getTopInset(): Int {
    var insets = ViewCompat.getRootWindowInsets(decorView)
    if (insets == null) {
        try {
            insets = ViewCompat.getRootWindowInsets(findViewById<View>(android.R.id.content))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    if (insets != null && insets.hasInsets()) {
        return insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars()).top
    }
    return 0
}

fun Window.hasNavigationBar(): Boolean {
    var rootInsets = ViewCompat.getRootWindowInsets(decorView)
    if (rootInsets == null) {
        try {
            rootInsets = ViewCompat.getRootWindowInsets(findViewById<View>(android.R.id.content))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    if (rootInsets == null) return false
    // Unlike the two size readers, this check treats a hidden navigation bar as absent and returns
    // false.
    if (rootInsets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
        return rootInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0
    }

    return false
}

fun Activity.setLightStatusBar(lightIcons: Boolean = true) {
    window.setLightStatusBar(lightIcons)
}

fun Window.setLightStatusBar(lightIcons: Boolean) {
    // Drawing behind the bars and hiding them gives full screen, and a swipe shows the bars for a
    // short time.
    WindowCompat.setDecorFitsSystemWindows(this, false)
    statusBarColor = Color.TRANSPARENT
    WindowCompat.getInsetsController(this, decorView).apply {
        hide(WindowInsetsCompat.Type.systemBars())
        isAppearanceLightStatusBars = lightIcons
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Short-edges mode lets content extend into a display cutout on API 28 and later.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

fun Activity.setDarklStatusBar(lightIcons: Boolean = true) {
    window.setDarklStatusBar(lightIcons)
}

fun Window.setDarklStatusBar(lightIcons: Boolean) {
    // Turning fitting back on places content inside the bars that are shown again below. The
    // cutout mode set by setLightStatusBar stays as it was.
    WindowCompat.setDecorFitsSystemWindows(this, true)
    statusBarColor = Color.TRANSPARENT
    WindowCompat.getInsetsController(this, decorView).apply {
        show(WindowInsetsCompat.Type.systemBars())
        isAppearanceLightStatusBars = lightIcons
    }
}
