/*
 * Stores deferred deep link events in preferences, one object per source name and appsflyerType
 * pair, under the key prefix + source name + type, with a null or empty type treated as "". A
 * separate counter tracks how many such keys exist. Saving raises the counter only for a new key,
 * and each removal lowers it but never below zero. getDeferDeeplinkEvents uses the counter only as
 * a quick empty check before scanning all preference keys by prefix. A reported flag is kept per
 * source under its own prefix, apart from the event keys.
 */
package pro.xworld.app.deeplink;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pro.xworld.app.bean.ReportDeeplink;
import pro.xworld.app.utils.PreferenceUtils;

public class DeferredDeepLinkUtils {

    private static final String KEY_DEFER_DEEPLINK_PREF = "key.defer_deeplink_event";
    private static final String KEY_DEFER_DEEPLINK_REPORTED_PREF = "key.defer_deeplink_reported";
    private static final String KEY_DEFER_DEEPLINK_COUNT = "key.defer_deeplink_count";

    /**
     * The returned list comes from the prefix scan, not from count, so its length is not bounded
     * by the counter.
     */
    public static List<ReportDeeplink> getDeferDeeplinkEvents(Context context) {
        List<ReportDeeplink> events = new ArrayList<>();
        int count = PreferenceUtils.getInt(context, KEY_DEFER_DEEPLINK_COUNT, 0);
        if (count <= 0) {
            return events;
        }
        SharedPreferences prefs = PreferenceUtils.getPrefs(context);
        Map<String, ?> infoMap = prefs.getAll();
        Set<? extends Map.Entry<String, ?>> entrySet = infoMap.entrySet();
        for (Map.Entry<String, ?> entry : entrySet) {
            String key = entry.getKey();
            // The reported and count keys do not start with this prefix, so only event entries
            // match; entries that do not load as a ReportDeeplink are skipped.
            if (key.startsWith(KEY_DEFER_DEEPLINK_PREF)) {
                ReportDeeplink event = PreferenceUtils.getObject(context, key, ReportDeeplink.class);
                if (event != null) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    public static boolean isDeferDeeplinkEventReported(Context context, ReportDeeplink event) {
        // The flag is keyed by source alone, so events with the same source but different types
        // share one reported state.
        return PreferenceUtils.getBoolean(context, KEY_DEFER_DEEPLINK_REPORTED_PREF + event.source.name(), false);
    }

    public static void removeDeferDeeplinkEvent(Context context, ReportDeeplink event) {
        String saleType = event.appsflyerType;
        // A missing type maps to "", so an event with source S and no type is stored under prefix
        // + "S".
        if (TextUtils.isEmpty(saleType)) {
            saleType = "";
        }
        String key = KEY_DEFER_DEEPLINK_PREF + event.source.name() + saleType;
        // Returning early for a missing key stops the counter from dropping for an event that was
        // never saved.
        if (!PreferenceUtils.hasKey(context, key)) return;
        PreferenceUtils.remove(context, key);
        int count = PreferenceUtils.getInt(context, KEY_DEFER_DEEPLINK_COUNT, 0);
        PreferenceUtils.putInt(context, KEY_DEFER_DEEPLINK_COUNT, Math.max(count - 1, 0));
    }

    /**
     * The source string must equal the name() used when saving, or no key matches and nothing
     * changes.
     */
    public static void removeDeferDeeplinkEvent(Context context, String source, String saleType) {
        if (TextUtils.isEmpty(saleType)) {
            saleType = "";
        }
        String key = KEY_DEFER_DEEPLINK_PREF + source + saleType;
        if (!PreferenceUtils.hasKey(context, key)) return;
        PreferenceUtils.remove(context, key);
        int count = PreferenceUtils.getInt(context, KEY_DEFER_DEEPLINK_COUNT, 0);
        PreferenceUtils.putInt(context, KEY_DEFER_DEEPLINK_COUNT, Math.max(count - 1, 0));
    }

    public static void saveDeferDeeplinkEvent(Context context, ReportDeeplink event) {
        String saleType = event.appsflyerType;
        if (TextUtils.isEmpty(saleType)) {
            saleType = "";
        }
        String key = KEY_DEFER_DEEPLINK_PREF + event.source.name() + saleType;
        // Only a new key raises the counter; saving two events with equal source and type takes
        // count from 0 to 1, and the second overwrites the first.
        if (!PreferenceUtils.hasKey(context, key)) {
            int count = PreferenceUtils.getInt(context, KEY_DEFER_DEEPLINK_COUNT, 0);
            PreferenceUtils.putInt(context, KEY_DEFER_DEEPLINK_COUNT, count + 1);
        }
        PreferenceUtils.putObject(context, key, event);
    }

    public static void setDeferDeeplinkEventReported(Context context, ReportDeeplink event, boolean reported) {
        PreferenceUtils.putBoolean(context, KEY_DEFER_DEEPLINK_REPORTED_PREF + event.source.name(), reported);
    }
}
