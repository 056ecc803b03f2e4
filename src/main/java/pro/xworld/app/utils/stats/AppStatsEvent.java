/*
 * Abstract base for stats events that gives each instance an OS version string built from the
 * Android release and a fixed app version string.
 */
package pro.xworld.app.utils.stats;

import android.os.Build;

import androidx.annotation.Keep;

import com.xb.library.stats.StatsEvent;

@Keep
public abstract class AppStatsEvent extends StatsEvent {
    private String osVer = "android_" + Build.VERSION.RELEASE;
    private String appVer = "3.1.832";

    public String getAppVer() {
        return appVer;
    }

    public String getOsVer() {
        return osVer;
    }
}
