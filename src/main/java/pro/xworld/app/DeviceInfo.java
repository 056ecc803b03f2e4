/*
 * Static cache of device, locale and install facts, each held in a volatile field and filled by
 * its getter on first use from system services, the app's stores or helper utilities. A sentinel
 * marks a value as not yet loaded: the empty string for most strings, "empty" for the Android id
 * and MAC address, null for the boxed fields, and -1 for the two int flags. No lock guards the
 * check and the load, so concurrent first calls may each run the loader, and the last write stays.
 * Setters update the field and the backing store together, so later reads come from the field.
 */
package pro.xworld.app;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.TimeZone;

import pro.xworld.app.net.normal.utils.MacUtil;
import pro.xworld.app.net.normal.utils.ParamUtil;
import pro.xworld.app.utils.InfoHelper;
import pro.xworld.app.utils.LocaleContextWrapper;
import pro.xworld.app.utils.PreferenceUtils;
import pro.xworld.app.utils.StorageProvider;

public class DeviceInfo {
    public static volatile String timeZoneId = "";
    public static volatile Integer timeZoneOffset;
    public static volatile String deviceCode = "";
    public static volatile String simCountry = "";
    public static volatile String countryCode = "";
    public static volatile String advertiserId = "";
    public static volatile Boolean reviewEnabled;
    public static Boolean hasSetShms;
    public static volatile String installerPackage = "";
    public static volatile String networkOperator = "";
    public static volatile String networkOperatorName = "";
    public static volatile String androidId = "empty";
    public static volatile String macAddress = "empty";
    /**
     * -1 until checked; after that it holds 1 for true or 0 for false.
     */
    public static volatile int rootedFlag = -1;
    public static volatile int emulatorFlag = -1;

    public static String getAdvertiserId() {
        // An empty result is not cached, so every call reads UserPrefs again until a non-empty id
        // is stored.
        if (TextUtils.isEmpty(advertiserId)) {
            advertiserId = UserPrefs.getInstance(WorldApplication.Companion.getInstance()).getAdvertiserId();
        }
        return advertiserId;
    }

    public static String getAndroidId() {
        // After the first attempt the field holds the id or "", never "empty", so a failed lookup
        // is not retried.
        if ("empty".equals(androidId)) {
            try {
                String id = Settings.Secure.getString(WorldApplication.Companion.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                androidId = id != null ? id : "";
            } catch (Exception e) {
                androidId = "";
            }
        }
        if ("empty".equals(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    public static String getSimCountry() {
        if (TextUtils.isEmpty(simCountry)) {
            loadSimCountry();
        }
        return simCountry;
    }

    public static String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = StorageProvider.INSTANCE.getNormalStore().getString("country_code");
        }
        return countryCode;
    }

    public static String getInstallerPackage() {
        if (TextUtils.isEmpty(installerPackage)) {
            loadInstallerPackage();
        }
        return installerPackage;
    }

    public static String getDeviceCode() {
        if (TextUtils.isEmpty(deviceCode)) {
            loadDeviceCode();
        }
        return deviceCode;
    }

    public static String getMacAddress() {
        // If MacUtil also returns "empty", that value becomes "" below, so the lookup runs only
        // once.
        if ("empty".equals(macAddress)) {
            macAddress = MacUtil.INSTANCE.getMacAddress();
        }
        if ("empty".equals(macAddress)) {
            macAddress = "";
        }
        return macAddress;
    }

    public static String getNetworkOperator() {
        if (TextUtils.isEmpty(networkOperator)) {
            loadNetworkOperator();
        }
        return networkOperator;
    }

    public static String getNetworkOperatorName() {
        // Both operator getters share one loader, so a single load fills both fields.
        if (TextUtils.isEmpty(networkOperatorName)) {
            loadNetworkOperator();
        }
        return networkOperatorName;
    }

    public static String getTimeZoneId() {
        if (TextUtils.isEmpty(timeZoneId)) {
            loadTimeZoneId();
        }
        return timeZoneId;
    }

    public static int getTimeZoneOffset() {
        if (timeZoneOffset == null) {
            loadTimeZoneOffset();
        }
        // Unboxes the cached Integer that loadTimeZoneOffset has set.
        return timeZoneOffset;
    }

    public static boolean isShmsSet() {
        if (hasSetShms == null) {
            // Null means the store has not been read yet; after the first read, the cached value
            // is used even if the store changes.
            hasSetShms = StorageProvider.INSTANCE.getNormalStore().getBoolean("has_set_shms");
        }
        return hasSetShms;
    }

    public static int isRooted() {
        if (rootedFlag == -1) {
            rootedFlag = ParamUtil.INSTANCE.isDeviceRooted() ? 1 : 0;
        }
        return rootedFlag;
    }

    public static int isEmulator() {
        if (emulatorFlag == -1) {
            emulatorFlag = ParamUtil.INSTANCE.isEmulator() ? 1 : 0;
        }
        return emulatorFlag;
    }

    public static boolean isReviewEnabled() {
        if (reviewEnabled == null) {
            // Defaults to true when no "review" preference has been saved.
            reviewEnabled = PreferenceUtils.getBoolean(WorldApplication.Companion.getInstance(), "review", true);
        }
        return reviewEnabled;
    }

    public static void loadSimCountry() {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) WorldApplication.Companion.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // The system locale's country is used when there is no telephony service or the SIM
            // reports no country. For example, with no SIM on an en_US device, getSimCountryIso
            // gives "" and the result is "US".
            if (telephonyManager == null) {
                simCountry = LocaleContextWrapper.getLocale(Resources.getSystem().getConfiguration()).getCountry();
            } else {
                String simCountryIso = telephonyManager.getSimCountryIso();
                if (TextUtils.isEmpty(simCountryIso)) {
                    simCountry = LocaleContextWrapper.getLocale(Resources.getSystem().getConfiguration()).getCountry();
                } else {
                    simCountry = simCountryIso;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            simCountry = "";
        }
    }

    public static void setCountryCode(String code) {
        StorageProvider.INSTANCE.getNormalStore().putString("country_code", code);
        countryCode = code;
    }

    public static void loadInstallerPackage() {
        try {
            String packageName =
                    WorldApplication.Companion.getInstance().getPackageManager().getInstallerPackageName(
                            WorldApplication.Companion.getInstance().getPackageName());
            // Any failure leaves "", and because the getter reloads whenever the field is empty,
            // the lookup is tried again on the next call.
            installerPackage = packageName;
        } catch (Throwable e) {
            installerPackage = "";
        }
    }

    public static void loadDeviceCode() {
        // initLanguage must run before getLanguage so that the language value is set before it is
        // read.
        InfoHelper.Companion.getInstance().initLanguage();
        deviceCode = InfoHelper.Companion.getInstance().getLanguage();
    }

    public static void loadNetworkOperator() {
        TelephonyManager telephonyManager =
                (TelephonyManager) WorldApplication.Companion.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service both fields stay empty, so each getter call tries again.
        if (telephonyManager == null) {
            return;
        }
        try {
            // Exceptions are swallowed, and any value already assigned before the failure is kept.
            networkOperator = telephonyManager.getNetworkOperator();
            networkOperatorName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
        }
    }

    public static void setReviewEnabled(boolean reviewFlag) {
        reviewEnabled = reviewFlag;
        PreferenceUtils.putBoolean(WorldApplication.Companion.getInstance(), "review", reviewFlag);
    }

    public static void markShmsSet() {
        hasSetShms = true;
        // Writes to the store only when the stored flag is not already true, which avoids a
        // redundant write.
        if (!StorageProvider.INSTANCE.getNormalStore().getBoolean("has_set_shms")) {
            StorageProvider.INSTANCE.getNormalStore().putBoolean("has_set_shms", true);
        }
    }

    public static void loadTimeZoneId() {
        timeZoneId = TimeZone.getDefault().getID();
    }

    public static void loadTimeZoneOffset() {
        // Whole hours from the raw offset, which leaves out daylight saving. Integer division
        // truncates toward zero, so +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
        timeZoneOffset = TimeZone.getDefault().getRawOffset() / (3600 * 1000);
    }

    // Names some callers use for the values above.
    public static String getAdid() {
        return getAdvertiserId();
    }

    /** The app language code (see loadDeviceCode). */
    public static String getLanguage() {
        return getDeviceCode();
    }

    /** The SIM's country, else the system locale's. */
    public static String getCountry() {
        return getSimCountry();
    }
}
