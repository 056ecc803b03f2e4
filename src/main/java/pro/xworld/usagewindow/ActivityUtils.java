/*
 * Checks whether the app's main process is in the foreground and, if it is not, brings one of the
 * app's tasks to the front. bringAppToFront calls isAppProcessForeground first, so an app that is
 * already in the foreground is left alone.
 */
package pro.xworld.usagewindow;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {

    public static boolean isAppProcessForeground(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // May return null when the process list cannot be read.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null)
        {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : list)
        {
            // A process counts only if its name equals the application's process name and its
            // importance is exactly foreground. A visible but lower-ranked process therefore
            // counts as background.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName))
            {
                return true;
            }
        }
        return false;
    }

    public static void bringAppToFront(Context context)
    {
        if (!isAppProcessForeground(context))
        {
            ActivityManager mActivityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Scans at most 100 tasks, moves the first one whose top activity belongs to this
            // package to the front, and stops.
            List<ActivityManager.RunningTaskInfo> runningTaskList = mActivityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : runningTaskList)
            {
                if (info.topActivity.getPackageName().equals(context.getPackageName()))
                {
                    mActivityManager.moveTaskToFront(info.id, 0);
                    break;
                }
            }
        }
    }
}
