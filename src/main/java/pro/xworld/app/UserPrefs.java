/*
 * Holds per-user and per-device settings, reading and writing them through PreferenceUtils with
 * the application context, and reading wallet backup and local password flags from the stores of
 * StorageProvider. getInstance hands out one shared instance. The key cipher IV, key fingerprint,
 * local backup and local password keys all end with the value of getUserId. They therefore follow
 * whichever user id is stored at the moment of the call, so setting the user id changes which
 * entries these methods read and write.
 */
package pro.xworld.app;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import bt.Analytics;
import pro.xworld.app.utils.PreferenceUtils;
import pro.xworld.app.utils.StorageProvider;

public class UserPrefs {
    /**
     * Created lazily by getInstance.
     */
    public static UserPrefs instance;

    /**
     * Guards the first-time creation of the device id in getDeviceId.
     */
    public final Object lock = new Object();
    public Context context;

    public UserPrefs(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static UserPrefs getInstance(Context context) {
        synchronized (UserPrefs.class) {
            if (instance == null) {
                instance = new UserPrefs(context.getApplicationContext());
            }
        }
        return instance;
    }

    public void setLogin(String login) {
        PreferenceUtils.putString(context, "user_login", login);
    }

    public void setName(String name) {
        // Skips the write when the new name matches the stored one ignoring case; an empty or null
        // name is always written.
        if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(getName())) {
            return;
        }
        PreferenceUtils.putString(context, "user_name", name);
    }

    public void setSecret(String secret) {
        PreferenceUtils.putString(context, "user_secret", secret);
    }

    public void setAddress(String address) {
        if (!TextUtils.isEmpty(address) && address.equalsIgnoreCase(getAddress())) {
            return;
        }
        PreferenceUtils.putString(context, "user_address", address);
    }

    /**
     * A backup is needed only when neither the Google backup flag in the normal store nor the
     * per-user local backup flag is true; a missing Google flag counts as false.
     */
    public boolean isWalletBackupNeeded() {
        boolean backupToGoogle = StorageProvider.INSTANCE.getNormalStore().contains("wallet_backup2google") &&
                StorageProvider.INSTANCE.getNormalStore().getBoolean("wallet_backup2google");
        boolean backupToLocal = isLocalBackupEnabled();
        return !backupToGoogle && !backupToLocal;
    }

    /**
     * The password counts as set when both the fingerprint and the cipher IV exist for the current
     * user id. Otherwise it falls back to the per-user local password in the H5 store, where a
     * missing or empty value means unset.
     */
    public boolean isPasswordUnset() {
        String fingerPrint = getKeyFingerprint();
        String keyCipherIv = getKeyCipherIv();

        if (!TextUtils.isEmpty(fingerPrint) && !TextUtils.isEmpty(keyCipherIv)) {
            return false;
        }
        String key = "store_local_password_" + getUserId();
        if (StorageProvider.INSTANCE.getH5Store().contains(key)) {
            return TextUtils.isEmpty(StorageProvider.INSTANCE.getH5Store().getString(key, ""));
        } else {
            return true;
        }
    }

    public String getAdvertiserId() {
        return PreferenceUtils.getString(context, "advertiser_id", "");
    }

    public String getDeepLinkOfferId() {
        return PreferenceUtils.getString(context, "deep_link_offer_id", "");
    }

    public String getDeepLinkProductId() {
        return PreferenceUtils.getString(context, "deep_link_product_id", "");
    }

    public String getDeviceId() {
        // Returns the stored id, or creates and saves a random UUID the first time; the first read
        // happens outside the lock, so calls after an id exists never lock.
        String deviceId = PreferenceUtils.getString(context, "did", null);

        if (TextUtils.isEmpty(deviceId)) {
            // The stored id is read again under the lock, so racing callers share one id.
            synchronized (lock) {
                deviceId = PreferenceUtils.getString(context, "did", null);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                    setDeviceId(deviceId);
                }
            }
        }
        return deviceId;
    }

    /**
     * A missing key reads as false, the same as an explicit false.
     */
    public boolean isLocalBackupEnabled() {
        String key = "local_backup_" + getUserId();
        if (StorageProvider.INSTANCE.getH5Store().contains(key)) {
            return StorageProvider.INSTANCE.getH5Store().getBoolean(key, false);
        } else {
            return false;
        }
    }

    public String getKeyCipherIv() {
        return PreferenceUtils.getString(context, "key_cipher_iv_" + getUserId(), null);
    }

    public String getKeyFingerprint() {
        return PreferenceUtils.getString(context, "key_fingerprint_" + getUserId(), null);
    }

    public String getUserIcon() {
        return PreferenceUtils.getString(context, "user_icon", null);
    }

    /**
     * Defaults to 0 when no id is stored, which isLoggedIn treats as logged out.
     */
    public long getUserId() {
        return PreferenceUtils.getLong(context, "user_id", 0);
    }

    public String getLogin() {
        return PreferenceUtils.getString(context, "user_login", null);
    }

    public String getName() {
        return PreferenceUtils.getString(context, "user_name", null);
    }

    public String getSecret() {
        return PreferenceUtils.getString(context, "user_secret", null);
    }

    public String getAddress() {
        return PreferenceUtils.getString(context, "user_address", null);
    }

    public boolean isLoggedIn() {
        return getUserId() > 0;
    }

    public void setAdvertiserId(String id) {
        PreferenceUtils.putString(context, "advertiser_id", id);
    }

    public void setDeepLinkOfferId(String id) {
        PreferenceUtils.putString(context, "deep_link_offer_id", id);
    }

    public void setDeepLinkProductId(String id) {
        PreferenceUtils.putString(context, "deep_link_product_id", id);
    }

    public void setDeviceId(String deviceId) {
        PreferenceUtils.putString(context, "did", deviceId);
    }

    //保存钥匙的iv
    public void setKeyCipherIv(String keyCipherIv) {
        PreferenceUtils.putString(context, "key_cipher_iv_" + getUserId(), keyCipherIv);
    }

    public void setUserCreateTime(int createTime) {
        PreferenceUtils.putInt(context, "user_create_at_utc", createTime);
    }

    //保存生物指纹标识
    public void setKeyFingerprint(String keyFingerprint) {
        // An empty fingerprint is ignored, so this setter can't clear a stored one.
        if (TextUtils.isEmpty(keyFingerprint)) return;
        PreferenceUtils.putString(context, "key_fingerprint_" + getUserId(), keyFingerprint);
    }

    public void setUserIcon(String icon) {
        // Same case-insensitive skip as setName: an equal icon is not rewritten, while an empty or
        // null one always is.
        if (!TextUtils.isEmpty(icon) && icon.equalsIgnoreCase(getUserIcon())) {
            return;
        }
        PreferenceUtils.putString(context, "user_icon", icon);
    }

    /**
     * Also passes the id as a string to Analytics, and from here on the per-user keys above
     * resolve against this id.
     */
    public void setUserId(long userId) {
        PreferenceUtils.putLong(context, "user_id", userId);
        Analytics.getInstance().setUserId("" + userId);
    }
}
