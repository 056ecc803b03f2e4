package pro.xworld.app.views.strategy

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import pro.xworld.app.UserPrefs
import pro.xworld.app.ui.login.LoginActivity

/**
 * Base for views that track a three-valued state: 0 after reset, 1 when set inactive, 2 when set
 * active; only reset and setActive change it.
 */
abstract class BaseStrategyView(protected val context: Context) {

    // 0: reset, 1: inactive, 2: active
    private var state = 0

    protected val visibleRect = Rect()

    fun getState(): Int = state

    /**
     * Converts dp to whole pixels, truncating; if the context's resources throw, falls back to
     * system density with +0.5 rounding, e.g. 10dp at density 2.75 gives 28.
     */
    fun getDimen(dp: Float = 10f): Int {
        return try {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            ).toInt()
        } catch (ignored: Exception) {
            (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
    }

    /**
     * Never returns less than 1, so a half-dp line stays drawable on low-density screens where
     * 0.5dp truncates to 0.
     */
    fun getHairlineSize(): Int {
        var hairlineSize = getDimen(0.5f)
        if (hairlineSize > 0) {
            return hairlineSize
        }

        // Rounds instead of truncating: density 1.0 gives (0.5 + 0.5) = 1, although the first
        // attempt gave 0.
        hairlineSize = (0.5 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        if (hairlineSize > 0) {
            return hairlineSize
        }

        return 1
    }

    fun isActive(): Boolean = state == 2

    /**
     * With includeActive, the window must also be visible and focused; in every case some part of
     * the target must be on screen and the view itself VISIBLE.
     */
    fun isDisplayVisible(includeActive: Boolean = false): Boolean {
        if (includeActive) {
            if (getTargetView().windowVisibility != View.VISIBLE) {
                return false
            }
            if (!getTargetView().hasWindowFocus()) {
                return false
            }
        }

        // The rect is shared and reused, so clear it before each query; it holds the last measured
        // area afterwards.
        visibleRect.setEmpty()
        if (!getTargetView().getLocalVisibleRect(visibleRect)) {
            return false
        }

        return getTargetView().visibility == View.VISIBLE
    }

    abstract fun getTargetView(): View

    abstract fun isAvailable(): Boolean

    abstract fun hasData(): Boolean

    abstract fun refresh()

    abstract fun requestAction(action: String, callback: ((Boolean, String) -> Unit)?)

    open fun reset() {
        state = 0
    }

    open fun setActive(active: Boolean) {
        state = if (active) 2 else 1
    }

    abstract fun release()

    /**
     * Checks if the user is logged in.
     *
     * This method evaluates the user's login state by retrieving the user ID from UserPrefs.
     * If the user ID is less than or equal to 0, it means the user is not logged in.
     * In this case, the method opens the LoginActivity and returns true, indicating
     * that further action should be blocked until the user logs in.
     *
     * @return true if the user is not logged in (the login activity is triggered); false otherwise.
     */
    fun ensureLoggedIn(): Boolean {
        // A user id of 0 or below counts as logged out; the login screen is opened as a side
        // effect and true tells the caller to stop.
        return if (UserPrefs.getInstance(context).getUserId() > 0L) {
            false
        } else {
            context.startActivity(LoginActivity.newIntent(context))
            true
        }
    }
}
