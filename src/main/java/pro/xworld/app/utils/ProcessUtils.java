/*
 * Finds the current process name and tells whether it is the app's main process. getProcessName
 * tries four sources in order: Application.getProcessName on API 28 and above, a reflective
 * ActivityThread.currentProcessName call, the ActivityManager running-process list, and finally
 * /proc/<pid>/cmdline. The first non-empty answer wins, and null comes back only when every source
 * fails.
 */
package pro.xworld.app.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    /**
     * 得到进程名字
     *
     * @param context context
     * @return {@link String}
     */
    public static String getProcessName(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only available from API 28; an empty result here falls through to the other sources.
            String processName = Application.getProcessName();
            if (processName != null && processName.length() > 0) {
                return processName;
            }
        }

        String processName = getProcessNameFromActivityThread();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameFromActivityManager(context);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            // For pid 1234 this reads /proc/1234/cmdline. trim strips the trailing NUL separators,
            // since they are below the space character.
            File file = new File("/proc/" + Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // An empty file makes readLine return null, so this throws, the exception is caught,
            // and the method returns null.
            processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 通过活动管理器得到进程名字
     *
     * @param context 上下文
     * @return {@link String}
     */
    public static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return null;
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    // Matches on this process's pid; if the list does not include it, the method
                    // returns null.
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从活动线程获取进程名称
     *
     * @return {@link String}
     */
    public static String getProcessNameFromActivityThread() {
        String name = null;
        try {
            // The class is loaded without running its static initialisers, and the method is
            // static, so invoke passes null as the receiver.
            Class<?> mClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method getProcess = mClass.getDeclaredMethod("currentProcessName");
            getProcess.setAccessible(true);
            Object result = getProcess.invoke(null);
            if (result instanceof String) {
                name = (String) result;
            }
        } catch (Throwable thi) {
            thi.printStackTrace();
        }
        return name;
    }

    /**
     * 是主进程
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isMainProcess(Context context) {
        // A secondary process whose name carries a suffix, such as pkg:remote, does not match the
        // package name, and neither does a null name.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }
}
