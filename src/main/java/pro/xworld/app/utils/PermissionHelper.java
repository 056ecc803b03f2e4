/*
 * Decides whether the app may draw overlay windows, and builds the settings screens where the user
 * can grant that. Detection runs from the cheapest check outward: the platform Settings query,
 * then the app-ops mode for the alert-window op, then a reflective checkOp call, with
 * hasOverlayPermission picking the order by ROM type. The open methods never start an activity
 * themselves; each hands a finished Intent to the caller's IntentCallback. The intent builders
 * probe each candidate with AppUtils.canResolveIntent and step down to broader settings pages
 * until one resolves, ending at the general settings screen.
 */
package pro.xworld.app.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 权限检测工具类
 */
public class PermissionHelper {

    /**
     * Receives each Intent built here, so the caller decides how to launch it.
     */
    public interface IntentCallback {
        void onIntent(@NonNull Intent intent);
    }

    /**
     * 打开浮窗设置页面
     */
    public static void openOverlaySettings(Context context, IntentCallback callback) {
        try {
            // Any exception, whether from building the intent or from the callback itself, is
            // logged and swallowed, so callers get no signal of failure.
            callback.onIntent(getOverlayPermissionIntent(context));
        } catch (Exception e) {
            Log.e("PermissionWindowHelper", Log.getStackTraceString(e));
        }
    }

    /**
     * 打开应用安全设置页面
     */
    public static void openAppSecuritySettings(Context context, IntentCallback callback) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
            callback.onIntent(intent);
        } catch (Exception e) {
            // A throw anywhere above, including inside the callback, falls back to the overlay
            // settings path, so the callback may be invoked a second time.
            openOverlaySettings(context, callback);
        }
    }

    /**
     * 是否有浮窗授权
     *
     * @param checkEnabledOp 前两种检查都未通过时，是否再通过反射调用 checkOp 检查
     */
    public static boolean canDrawOverlays(Context context, boolean checkEnabledOp) {
        // Later checks run only while result is still false, so the first check that passes ends
        // the chain; with checkEnabledOp false the reflective step is skipped.
        boolean result = Settings.canDrawOverlays(context);
        if (!result) {
            result = isAlertWindowAllowedByAppOps(context);
        }
        if (!result && checkEnabledOp) {
            result = checkOverlayOpReflectively(context);
        }
        return result;
    }

    // Manifest.permission.SYSTEM_ALERT_WINDOW 是否被禁止
    public static boolean isAlertWindowAllowedByAppOps(Context context) {
        boolean result = false;
        // If the service is unavailable, result stays false.
        AppOpsManager appsOp = context.getSystemService(AppOpsManager.class);
        if (appsOp != null) {
            int mode = appsOp.checkOpNoThrow(
                    "android:system_alert_window", Process.myUid(), context.getPackageName()
            );
            // Only MODE_ALLOWED counts as allowed, so an op that is ignored, errored or defaulted
            // reports false.
            result = (mode == AppOpsManager.MODE_ALLOWED);
        }
        return result;
    }

    // 反射检查浮窗权限是否被禁止
    public static boolean checkOverlayOpReflectively(final Context context) {
        boolean result = false;
        try {
            // Any reflective step can throw; every such failure lands in the catch below and the
            // method reports false.
            final Class<?> contextCls = Class.forName("android.content.Context");
            final Field appOpsServiceField = contextCls.getDeclaredField("APP_OPS_SERVICE");
            appOpsServiceField.setAccessible(true);
            final Object optValue = appOpsServiceField.get(contextCls);
            // The service name must come back as a String, otherwise there is nothing to look up
            // and the check counts as denied.
            if (!(optValue instanceof String)) {
                return false;
            }
            final String opStr = (String) optValue;
            final Method getSystemServiceMethod = contextCls.getMethod("getSystemService", String.class);
            final Object appsOp = getSystemServiceMethod.invoke(context, opStr);

            final Class<?> clsAppsOpMng = Class.forName("android.app.AppOpsManager");
            final Field allowedModeField = clsAppsOpMng.getDeclaredField("MODE_ALLOWED");
            allowedModeField.setAccessible(true);
            final Method checkOpMth = clsAppsOpMng.getMethod(
                    "checkOp", int.class, int.class, String.class
            );
            // Unlike checkOpNoThrow, checkOp can throw a SecurityException when the mode is
            // errored; through reflection that arrives wrapped, is still caught below, and reports
            // false.
            final Integer mode = (Integer) checkOpMth.invoke(appsOp, 24, Binder.getCallingUid(), context.getPackageName());
            // The result is compared against MODE_ALLOWED alone, so MODE_IGNORED counts as denied
            // here, as it does in isAlertWindowAllowedByAppOps.
            if (mode == null) return false;
            // MODE_ALLOWED is a static field, so the object passed to getInt is ignored.
            final int allowedMode = allowedModeField.getInt(clsAppsOpMng);
            result = (mode.intValue() == allowedMode);
        } catch (Exception e) {
            Log.e("PermissionWindowHelper", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 根据 ROM 类型判断是否有浮窗授权
     */
    public static boolean hasOverlayPermission(Context context) {
        // On the ROM flagged by DeviceRomChecker the reflective check runs first, and
        // canDrawOverlays gets false so that check is not repeated; elsewhere the full three-step
        // chain runs.
        if (DeviceRomChecker.isMeizu()) {
            return checkOverlayOpReflectively(context) || canDrawOverlays(context, false);
        } else {
            return canDrawOverlays(context, true);
        }
    }

    /**
     * 获取系统设置 Intent
     */
    @NonNull
    public static Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    @NonNull
    public static Intent getAppDetailsIntent(@NonNull Context context) {
        // Tries four targets, most specific first: this app's details page, the application
        // settings list, the manage-applications list, then the general settings screen, which is
        // returned without a resolve check.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.setData(AppUtils.getPackageUri(context));
        if (AppUtils.canResolveIntent(context, details)) {
            return details;
        }

        Intent app = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        if (AppUtils.canResolveIntent(context, app)) {
            return app;
        }

        Intent manage = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        if (AppUtils.canResolveIntent(context, manage)) {
            return manage;
        }

        return getSettingsIntent();
    }

    /**
     * 获取授权浮窗权限的意图
     */
    public static Intent getOverlayPermissionIntent(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(AppUtils.getPackageUri(context));
        // When nothing handles the overlay action for this package, the app-details chain supplies
        // the fallback, so the result is never null.
        if (!AppUtils.canResolveIntent(context, intent)) {
            intent = PermissionHelper.getAppDetailsIntent(context);
        }
        return intent;
    }

    /**
     * 打开权限设置页面
     */
    public static void openPermissionSettings(Context context, IntentCallback callback) {
        // On the flagged ROM the security screen is tried first and falls back to the overlay
        // screen if that throws; elsewhere the overlay screen is used directly.
        if (DeviceRomChecker.isMeizu()) {
            openAppSecuritySettings(context, callback);
        } else {
            openOverlaySettings(context, callback);
        }
    }

}
