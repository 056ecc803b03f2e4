package bt;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Ties the analytics events to the signed-in user: the user id is handed to Sensors Data, which
 * the application starts.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        SensorsDataAPI.sharedInstance().login(userId);
    }
}
