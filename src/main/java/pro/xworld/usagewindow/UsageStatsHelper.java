/*
 * Static helpers for Android usage access. They check whether the app holds the usage-stats app-op
 * and build an intent to the settings screen that grants it. They also read usage stats or usage
 * events to estimate which package is in the foreground or was used most recently. The query
 * methods need that access: getTopPackageName tries running processes first and falls back to
 * usage stats, opening settings when access is missing. hasUsageAccessSafe wraps the permission
 * check so that any exception reads as no access.
 */
package pro.xworld.usagewindow;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import pro.xworld.app.WorldApplication;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.utils.PermissionHelper;

public class UsageStatsHelper {
    public static boolean hasUsageStatsPermission(Context mContext) {
        boolean granted = false;
        // Without an AppOpsManager the op can't be read, so access is reported as missing.
        AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = 0;
        // Checks the op for this app's own uid and package; Q and later use unsafeCheckOpNoThrow,
        // and older releases use checkOpNoThrow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), mContext.getPackageName());
        } else {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), mContext.getPackageName());
        }

        // MODE_DEFAULT defers to the normal permission grant, so the PACKAGE_USAGE_STATS
        // permission decides. Every other mode counts as granted only when it is MODE_ALLOWED, so
        // ignored or errored modes give false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted =
                    (mContext.checkCallingOrSelfPermission(
                                    android.Manifest.permission.PACKAGE_USAGE_STATS)
                            == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }
        return granted;
    }

    /**
     * 获取前台activity所对应的包名
     */
    public static String getTopPackageName(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            context = WorldApplication.getAppContext();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        // The first process marked IMPORTANCE_FOREGROUND wins. Its process name is returned, and
        // usage stats are not consulted.
        if (tasks != null && tasks.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : tasks) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return info.processName;
                }
            }
        }
        PackageManager packageManager = context.getPackageManager();
        // This intent has two uses: checking that a usage-access settings screen exists, and
        // opening that screen when access is missing.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // With no screen to grant access, usage stats can't be reached, so an empty string is
        // returned.
        if (list.size() == 0) {
            return "";
        }

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            // Open the usage access settings while access is not granted
            if (mode != AppOpsManager.MODE_ALLOWED) {
                // NEW_TASK is needed because the context may be the application context rather
                // than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // startActivity returns before the user acts on the screen, so this re-check normally
            // still sees the old mode and returns an empty string. A later call picks up a grant.
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            if (mode != AppOpsManager.MODE_ALLOWED) {
                return "";
            }
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> queryUsageStats = null;
            if (usageStatsManager != null) {
                long endTime = System.currentTimeMillis();
                // The window is 7 days: 7 × 24 × 3600 × 1000 = 604,800,000 ms.
                long beginTime = endTime - 7 * 24 * 1000L * 3600;
                queryUsageStats = usageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
            }
            if (queryUsageStats == null || queryUsageStats.isEmpty()) {
                return "";
            }
            UsageStats recentStats = null;
            // A linear scan keeps the entry with the largest last-used time. On a tie, the earlier
            // entry stays.
            for (UsageStats usageStats : queryUsageStats) {
                if (recentStats == null ||
                        usageStats.getLastTimeUsed() > recentStats.getLastTimeUsed()) {
                    recentStats = usageStats;
                }
            }
            // The list is non-empty here and the loop assigns on its first pass, so a package name
            // is returned.
            return recentStats != null ? recentStats.getPackageName() : null;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing record for this app's own package is logged and reported as an empty
            // string.
            return "";
        }
    }


    /**
     * Aggregates stats per package from beginTime to now and returns the named package's last-used
     * time. It returns 0 when the package has no entry.
     */
    public static long getLastUsedTime(@NonNull Context context, String packageName, long beginTime) {
        long endTime = System.currentTimeMillis();
        UsageStatsManager usmService = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> maps = usmService.queryAndAggregateUsageStats(beginTime, endTime);
        for (Map.Entry<String, UsageStats> stat :maps.entrySet()) {
            UsageStats us = stat.getValue();
            // Matches by the stats' own package name; a null packageName never matches, so 0 is
            // returned.
            if (us.getPackageName().equals(packageName)) {
                return us.getLastTimeUsed();
            }
        }
        return 0;
    }

    public static Intent getUsageAccessIntent(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // On Q and later the package URI is attached so the settings screen can open at this app.
        // If nothing resolves the intent, the app details screen is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.setData(AppUtils.getPackageUri(context));
        }
        if (!AppUtils.canResolveIntent(context, intent)) {
            return PermissionHelper.getAppDetailsIntent(context);
        }
        return intent;
    }


    /**
     * Returns the last resumed package that has not been paused again
     */
    public static String getRecentForegroundPackage(Context context) {
        // Stays empty when nothing is resumed in the window or when any exception occurs, such as
        // missing usage access.
        String currentForegroundPackage = "";
        try {
            if (context == null) {
                context = WorldApplication.getAppContext();
            }
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // We get usage stats for the last 10 minutes
            UsageEvents usageEvents = mUsageStatsManager.queryEvents(time - 600000, time);
            UsageEvents.Event currentEvent;
            while (usageEvents.hasNextEvent()) {
                // A fresh Event is filled on each pass of the loop.
                currentEvent = new UsageEvents.Event();
                usageEvents.getNextEvent(currentEvent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Both SDK branches apply the same rule. The last resumed package is kept, a
                    // later pause of that same package clears it, and pauses of other packages are
                    // ignored. For A resumed, B resumed, A paused, the result is B.
                    switch (currentEvent.getEventType()) {
                        case UsageEvents.Event.ACTIVITY_RESUMED:

                            currentForegroundPackage = currentEvent.getPackageName();
                            break;

                        case UsageEvents.Event.ACTIVITY_PAUSED:

                            if (currentEvent.getPackageName().equals(currentForegroundPackage)) {
                                currentForegroundPackage = "";
                            }
                    }
                } else {
                    switch (currentEvent.getEventType()) {
                        case UsageEvents.Event.ACTIVITY_RESUMED:
                            currentForegroundPackage = currentEvent.getPackageName();
                            break;
                        case UsageEvents.Event.ACTIVITY_PAUSED:
                            if (currentEvent.getPackageName().equals(currentForegroundPackage)) {
                                currentForegroundPackage = "";
                            }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return currentForegroundPackage;
    }

    /**
     * get most recent used package, <b>require usage permission</b>
     */
    public static String getMostRecentPackage(Context context, long startTime) {

        long time = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Needs usage access; without it the query yields nothing and an empty string is returned.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime, time);
        if (queryUsageStats == null
                || queryUsageStats.size() == 0) {
            return "";
        }
        // Sorts the returned list in place by last-used time, newest first, so index 0 is the most
        // recent package.
        Collections.sort(queryUsageStats, new Comparator<UsageStats>() {
            @Override
            public int compare(UsageStats a, UsageStats b) {
                return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
            }
        });
        return queryUsageStats.get(0).getPackageName(); // the first item in the list is the most recently used one
    }

    public static boolean hasUsageAccessSafe(Context context) {
        try {
            // Any exception thrown by the check is logged and treated as no access.
            return UsageStatsHelper.hasUsageStatsPermission(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
