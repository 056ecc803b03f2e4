/*
 * Tracks the app's activities through the lifecycle callbacks and reports when the app as a whole
 * moves between foreground and background. It keeps a list of live activities, a count of started
 * activities, and a weak reference to the resumed one. onActivityStarted raises the count and
 * notifies listeners only on the step from zero to one. onActivityStopped lowers it, notifies
 * listeners on reaching zero, and in the main process hands saved stats files to StatsHelper for
 * upload. The finish and lookup methods walk activityStack, which grows in onActivityCreated and
 * shrinks in onActivityDestroyed.
 */
package pro.xworld.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xb.library.stats.StatsHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.xworld.app.ui.main.MainActivity;
import pro.xworld.app.utils.InfoHelper;
import pro.xworld.app.utils.LocaleContextWrapper;
import pro.xworld.app.utils.PreferenceUtils;
import pro.xworld.app.utils.ProcessUtils;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write, so a listener may add or remove listeners while dispatchForeground is
     * iterating without disturbing that loop.
     */
    public final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    public long createdTime;
    /**
     * Created minus destroyed activities; it is raised in onActivityCreated and lowered in
     * onActivityDestroyed.
     */
    public int aliveCount = 0;
    public int startedCount = 0;
    public long lastActiveTime = 0;
    public long lastBackgroundTime = 0;
    public Context appContext;
    /**
     * Weak, so holding it does not keep a finished activity from being collected.
     */
    public WeakReference<Activity> resumedActivity;
    /**
     * Activities in creation order; each is removed only when onActivityDestroyed runs for it.
     */
    public List<Activity> activityStack = new LinkedList<>();

    public ActivityTracker(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Both static helpers act on the tracker owned by the application instance, so they only work
     * after the application has created it.
     */
    public static void addGlobalListener(@NonNull ForegroundListener listener) {
        WorldApplication.Companion.getInstance().getActivityTracker().addListener(listener);
    }

    public static void removeGlobalListener(@NonNull ForegroundListener listener) {
        WorldApplication.Companion.getInstance().getActivityTracker().removeListener(listener);
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void finishAllActivities() {
        // The InfoHelper update time is reset even when there are no activities to finish.
        InfoHelper.Companion.getInstance().setLastUpdateTime(0);
        if (activityStack.isEmpty()) {
            return;
        }
        // finish() only schedules destruction, and removal from activityStack waits for
        // onActivityDestroyed, so the list is not changed during this loop.
        // overridePendingTransition(0, 0) turns off the closing animation.
        for (Activity activity : activityStack) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    public void finishActivitiesExcept(@NonNull Class<? extends Activity> clazz) {
        if (activityStack.isEmpty()) {
            return;
        }
        for (Activity activity : activityStack) {
            // Exact class match, so subclasses of clazz are finished too.
            if (!activity.getClass().equals(clazz)) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    public Activity getResumedActivity() {
        // Null before the first resume, after a pause clears the reference, or once the activity
        // has been collected.
        return resumedActivity != null ? resumedActivity.get() : null;
    }

    public boolean hasActivity(@NonNull Class<? extends Activity> clazz) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInForeground() {
        // True while at least one activity lies between onStart and onStop.
        return startedCount > 0 ? true : false;
    }

    public int getStartedCount() {
        return startedCount;
    }

    public final void dispatchForeground(Activity activity, boolean foreground) {
        if (listeners.isEmpty()) {
            return;
        }
        for (ForegroundListener listener : listeners) {
            if (foreground) {
                listener.onForeground(activity);
            } else {
                listener.onBackground(activity);
            }
        }
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        new StringBuilder().append("onActivityCreated: ").append(activity.getClass().getName());
        createdTime = System.currentTimeMillis();
        aliveCount++;
        activityStack.add(activity);
        LocaleContextWrapper.applyLanguage(activity,
                PreferenceUtils.getString(activity, "app_language", "en"));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        new StringBuilder().append("onActivityStarted: ").append(activity.getClass().getName())
                .append(", used: ").append(System.currentTimeMillis() - createdTime).append("ms");
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1, 2, 1 and no event fires. Only a return from zero counts as entering the
        // foreground.
        int previous = startedCount;
        startedCount = previous + 1;
        // 仅在从后台切换到前台时分发
        if (previous <= 0 && startedCount > 0) {
            dispatchForeground(activity, true);
            System.currentTimeMillis();
            onFirstStart(activity);
        }
        lastActiveTime = System.currentTimeMillis();
    }

    public final void onFirstStart(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on pause, so getResumedActivity returns null until the next activity resumes.
        resumedActivity.clear();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        new StringBuilder().append("onActivityStopped: ").append(activity.getClass().getName())
                .append(", ").append(startedCount);
        lastActiveTime = System.currentTimeMillis();
        // Pre-decrement: the activity whose stop takes the count to zero triggers the background
        // event and sets lastBackgroundTime.
        if (--startedCount <= 0) {
            dispatchForeground(activity, false);
            lastBackgroundTime = System.currentTimeMillis();
        }
        if (startedCount <= 0) {
            // Stats files are handed over for upload only from the main process, each time the app
            // goes to the background.
            if (ProcessUtils.isMainProcess(appContext)) {
                StatsHelper.transSaveFiles2Upload();
                StatsHelper.startUpload();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
        if (activity instanceof MainActivity) {
        }
        aliveCount--;
    }

    /**
     * Each callback receives the activity whose start or stop crossed the foreground boundary.
     */
    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
