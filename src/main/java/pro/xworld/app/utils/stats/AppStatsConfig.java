package pro.xworld.app.utils.stats;

import android.content.Context;

import com.xb.library.stats.StatsEvent;
import com.xb.library.stats.StatsHelper;

import java.util.HashMap;
import java.util.Map;

import pro.xworld.app.UserPrefs;
import pro.xworld.app.net.normal.BackendOverride;
import pro.xworld.app.utils.InfoHelper;

/**
 * Where and with what the app's read/click/exposure events go: every event is kept, each upload
 * carries the user and device, and goes to the stats path of the app host (the backend_override
 * setting applies). The process name is left to StatsHelper, so each process keeps its own store.
 */
public class AppStatsConfig implements StatsHelper.StatsConfig {
    private final Context context;

    public AppStatsConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Map<String, String> requestHeaders(String content) {
        return null;
    }

    @Override
    public Map<String, Object> getExtraParams() {
        UserPrefs prefs = UserPrefs.getInstance(context);
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", prefs.getUserId());
        params.put("device_id", prefs.getDeviceId());
        params.put("source", getSource());
        return params;
    }

    @Override
    public String requestUrl(String content) {
        return BackendOverride.url(InfoHelper.Companion.getInstance().getBaseUrl() + "/api/stats/upload");
    }

    @Override
    public boolean needUploadLog(StatsEvent event) {
        return true;
    }

    @Override
    public String getSource() {
        return "android";
    }

    @Override
    public String getProcessName() {
        return null;
    }
}
