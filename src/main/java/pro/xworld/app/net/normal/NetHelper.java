package pro.xworld.app.net.normal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.xworld.app.net.report.helper.BatteryBroadcastReceiver;
import pro.xworld.app.net.report.helper.BatteryData;

/**
 * Process-wide network state: the application context the request helpers read, the language and
 * country sent with reports, the shield device token, the advertising id, and the battery samples
 * collected between two shield reports.
 */
public class NetHelper {
    /** Samples kept at most until the next report clears them. */
    private static final int MAX_BATTERY_SAMPLES = 100;

    public static final NetHelper instance = new NetHelper();

    public static NetHelper getInstance() {
        return instance;
    }

    private Context context;
    private String language = "";
    private String countryCode = "";
    private String deviceToken = "";
    private String gaid;
    private final List<BatteryData> batteryData = new CopyOnWriteArrayList<>();
    private BatteryBroadcastReceiver batteryReceiver;

    public Context getContext() {
        if (context == null) throw new IllegalStateException("NetHelper.setContext was not called");
        return context;
    }

    Context contextOrNull() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public String getDeviceToken() { return deviceToken; }

    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }

    public String getGaid() { return gaid; }

    public void setGaid(String gaid) { this.gaid = gaid; }

    public List<BatteryData> getBatteryData() { return batteryData; }

    /** Battery sampling is on while the receiver is registered and the buffer is not full. */
    public boolean checkBattery() {
        return batteryReceiver != null && batteryData.size() < MAX_BATTERY_SAMPLES;
    }

    public synchronized void initBroadcast() {
        if (batteryReceiver != null || context == null) return;
        batteryReceiver = new BatteryBroadcastReceiver();
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public synchronized void removeBroadcast() {
        if (batteryReceiver == null) return;
        try {
            context.unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        batteryReceiver = null;
    }
}
