package pro.xworld.app.utils;

import android.os.Build;

/** What the running system offers for styling the status bar (see StatusBarHelper). */
public class ContextHolder {

    /** Both the statusBarColor field and the light status bar flag were found by reflection. */
    public static boolean supportsReflectiveStatusBar() {
        return StatusBarHelper.statusBarColorField != null && StatusBarHelper.lightStatusBarFlag != 0;
    }

    /** Dark status bar icons exist from Android 6. */
    public static boolean supportsLightStatusBarFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** A coloured (transparent) status bar exists from Android 5. */
    public static boolean supportsTransparentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
