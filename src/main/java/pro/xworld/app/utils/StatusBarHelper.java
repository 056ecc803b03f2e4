/*
 * Static helpers that measure the status bar, switch its icons between light and dark styles, and
 * make it transparent. Two static initialisers look up the statusBarColor field and the
 * light-status-bar flag by reflection once, when the class loads. A failed lookup leaves the field
 * null or the flag 0, which turns the matching setters into no-ops. applyLightStatusBar and
 * applyTransparentStatusBar pick a setter from ContextHolder checks. setTransparentStatusBar and
 * setLegacyStatusBarMode overwrite the whole system UI visibility, so calling either one after a
 * light-status-bar setter drops the light flag.
 */
package pro.xworld.app.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.Field;

import pro.xworld.app.WorldApplication;

public class StatusBarHelper {
    public static Field statusBarColorField;

    static {
        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static int lightStatusBarFlag;

    static {
        try {
            Field field = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
            lightStatusBarFlag = field.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries three sources in order: the decor view's root insets, the framework status_bar_height
     * dimension, then the fixed default; a null activity skips straight to the last. Example: a
     * display density of 2.75 gives ceil(66.0) = 66 pixels.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity != null) {
            // Root insets are null until the decor view is attached, and the status bar inset can
            // be 0, so both cases fall through to the resource lookup.
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            if (insets != null && insets.hasInsets()) {
                int statusBarHeight = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars()).top;
                if (statusBarHeight > 0) {
                    return statusBarHeight;
                }
            }

            // Fallback to resources
            Resources res = activity.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when no such dimension exists.
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }

        // Local default fallback (24dp in pixels)
        return (int) Math.ceil(24 * WorldApplication.getAppContext().getResources().getDisplayMetrics().density);
    }

    public static void applyLightStatusBar(Window window) {
        if (ContextHolder.supportsReflectiveStatusBar()) {
            setLightStatusBarAndColor(window, true);
        } else if (ContextHolder.supportsLightStatusBarFlag()) {
            setLightStatusBarFlag(window, true);
        } else {
            setLegacyStatusBarMode(window, true);
        }
    }

    /**
     * Sets the light flag, then writes colour 0, fully transparent in ARGB, into the window
     * attributes through the reflected field.
     */
    public static void setLightStatusBarAndColor(Window window, boolean isLight) {
        View decorView = window.getDecorView();
        setSystemUiLightFlag(decorView, isLight);
        setStatusBarColorValue(window, 0);
    }

    public static void setLightStatusBarFlag(Window window, boolean isLight) {
        // Sets or clears one fixed bit and keeps every other visibility flag on the decor view.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (isLight) {
            flags |= 0x00002000;
        } else {
            flags &= ~0x00002000;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarColorValue(Window window, int color) {
        WindowManager.LayoutParams params = window.getAttributes();
        // setAttributes runs only when the stored colour differs, so repeated calls with the same
        // colour leave the window untouched.
        if (statusBarColorField != null) {
            try {
                if (statusBarColorField.getInt(params) != color) {
                    statusBarColorField.set(params, color);
                    window.setAttributes(params);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setSystemUiLightFlag(View decorView, boolean isLight) {
        int flags = decorView.getSystemUiVisibility();
        // When lightStatusBarFlag is still 0, both branches leave flags unchanged and the
        // comparison below skips the call.
        int updatedFlags = isLight
                ? flags | lightStatusBarFlag
                : flags & ~lightStatusBarFlag;
        if (updatedFlags != flags) {
            decorView.setSystemUiVisibility(updatedFlags);
        }
    }

    public static void setLegacyStatusBarMode(Window window, boolean isLight) {
        if (isLight) {
            // Replaces every visibility flag with these, so any others set earlier on the decor
            // view are cleared.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static boolean setActivityLightStatusBar(Activity activity, boolean isLight) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isLight) {
            flags |= 0x00002000;
        } else {
            flags &= ~0x00002000;
        }
        decorView.setSystemUiVisibility(flags);
        // Always returns true, whatever the flags were.
        return true;
    }

    public static void applyTransparentStatusBar(Window window) {
        // Every branch ends in the same setTransparentStatusBar call.
        if (ContextHolder.supportsTransparentStatusBar()) {
            setTransparentStatusBar(window);
        } else if (ContextHolder.supportsReflectiveStatusBar() || ContextHolder.supportsLightStatusBarFlag()) {
            setTransparentStatusBar(window);
        } else {
            setTransparentStatusBar(window);
        }
    }

    public static void setTransparentStatusBar(Window window) {
        // Let the layout extend under a transparent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so these two steps must come before it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the bar while the insets
        // stay as if the bar were shown; this call also removes any light-status-bar flag.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );

        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
