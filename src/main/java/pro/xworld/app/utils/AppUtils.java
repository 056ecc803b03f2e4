package pro.xworld.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.login.LoginManager;
import com.xworld.free.welfare.game.app.io.R;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pro.xworld.app.DeviceInfo;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.WorldApplication;
import pro.xworld.app.ui.main.MainActivity;
import pro.xworld.app.ui.splash.WelcomeActivity;
import pro.xworld.usagewindow.PackageUtils;
import ru.ok.android.sdk.Odnoklassniki;

/**
 * Static helpers for formatting, clipboard, session reset, package queries and the app's own
 * signing certificate.
 */
public class AppUtils {

    /**
     * Clears the Odnoklassniki tokens only once its SDK instance exists, and logs any failure
     * instead of throwing, so callers such as logout never stop here.
     */
    public static void flushPending(){
        try {
            if(Odnoklassniki.Companion.hasInstance()){
                Odnoklassniki.Companion.getInstance().clearTokens();
            }
        } catch (Exception tE) {
            tE.printStackTrace();
        }
    }

    /**
     * Clears the stored user fields and the wallet and account keys, then ends the Facebook and
     * Google sessions and flushes pending work. The "wallet_created" flag is kept through
     * PreferenceUtils, not the normal store, so it is removed there.
     */
    public static void clearUserData(Context context) {
        UserPrefs.getInstance(context.getApplicationContext()).setUserId(0L);
        UserPrefs.getInstance(context.getApplicationContext()).setSecret(null);
        UserPrefs.getInstance(context.getApplicationContext()).setLogin(null);
        UserPrefs.getInstance(context.getApplicationContext()).setUserIcon(null);
        UserPrefs.getInstance(context.getApplicationContext()).setName(null);
        UserPrefs.getInstance(context.getApplicationContext()).setAddress(null);
        StorageProvider ss = StorageProvider.INSTANCE;
        ss.getNormalStore().remove("wallet_address");
        ss.getNormalStore().remove("wallet_backup2google");
        PreferenceUtils.remove(context, "wallet_created");
        ss.getNormalStore().remove("google_account_name");
        ss.getNormalStore().remove("app_instance_id");
        clearAllSessions(context);
    }

    /**
     * True when at least one activity can take the intent. A null intent gives false. API 33 and
     * later need the ResolveInfoFlags overload; older releases take the int flags.
     */
    public static boolean canResolveIntent(@NonNull Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> ril;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ril = packageManager.queryIntentActivities(
                    intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
        } else {
            ril = packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        return !ril.isEmpty();
    }

    /**
     * Shortens a count for display. Examples: 25000000 gives "25M", 1234567 gives "1.2M", 123456
     * gives "123K", 1234 gives "1.2K", 12.34 gives "12.3", 3.456 gives "3.45". Digits past the
     * limit are cut off, not rounded, and the decimal mark follows formatNumber's locale choice.
     */
    public static String formatCount(double total) {
        String value = "";
        if (total >= 10000000) {
            value = (int)(total / 1000000) + "M";
        } else if (total >= 1000000) {
            value = formatNumber(total / 1000000, 1) + "M";
        } else if (total >= 100000) {
            value = (int)(total / 1000) + "K";
        } else if (total >= 1000) {
            value = formatNumber(total / 1000, 1) + "K";
        } else if (total >= 100) {
            value = (int)total + "";
        } else if (total >= 10) {
            value = formatNumber(total, 1);
        } else {
            value = formatNumber(total, 2);
        }
        return value;
    }

    public static Uri getPackageUri(@NonNull Context context) {
        return Uri.parse("package:" + context.getPackageName());
    }

    public static void copyToClipboard(Context context, CharSequence text) {
        try {
            ClipboardManager manager =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(context.getPackageName(), text));
            Toast.makeText(context,
                    context.getResources().getString(R.string.toast_copy_success),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the welcome screen only when MainActivity is not on the activity stack. NEW_TASK lets
     * a non-activity context start it.
     */
    public static void openWelcomeScreen(Context context) {
        if (!WorldApplication.Companion.getInstance().getActivityTracker().hasActivity(MainActivity.class)) {
            try {
                Intent intent = new Intent(context, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds to the existing top margin rather than replacing it, so calling it twice adds the
     * amount twice. It does nothing for a null view or for params without margins.
     */
    public static void shiftTopMargin(View view,
                                     int additional) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp =
                    (ViewGroup.MarginLayoutParams) params;
            mlp.topMargin += additional;
            view.setLayoutParams(mlp);
        }
    }

    /**
     * Joins the last segment of each installed visible package name, each followed by a comma, so
     * a non-empty result always ends with ",". "org.vidogram.messenger" gets a "1" so its short
     * name stays apart from another package's "messenger".
     */
    public static String getVisibleAppNames() {
        StringBuilder result = new StringBuilder();
        WorldApplication wa = WorldApplication.Companion.getInstance();
        for (String pack : InfoHelper.Companion.getInstance().getTelegramPackages()) {
            if (PackageUtils.isInstalled(wa, pack)) {
                String nameOnly = pack.substring(pack.lastIndexOf(".") + 1);
                if (pack.equalsIgnoreCase("org.vidogram.messenger")) {
                    nameOnly = nameOnly + "1";
                }
                result.append(nameOnly).append(",");
            }
        }
        return result.toString();
    }

    private static final int PUB_DATE_WEEK_DAYS = 7;

    /**
     * unixTime is in seconds. Anything under 60 seconds old, and any time in the future (negative
     * difference), gives the "seconds" string. After 7 days it shows a date, leaving out the year
     * when the year is the current one.
     */
    public static String formatRelativeTime(Context context, long unixTime) {
        long frameMin = System.currentTimeMillis() / 1000 - unixTime;
        if (frameMin < 60) {
            return context.getString(R.string.pub_date_sec);
        }
        if ((int)(frameMin / 60) < 60) {
            return context.getString(R.string.pub_date_min_format, (int)(frameMin / 60));
        }
        if ((int)(frameMin / 60 / 60) < 24) {
            return context.getString(R.string.pub_date_hour_format, (int)(frameMin / 60 / 60));
        }
        if ((int)((frameMin / 60 / 60) / 24) < PUB_DATE_WEEK_DAYS) {
            return context.getString(R.string.pub_date_day_format, (int)((frameMin / 60 / 60) / 24));
        }
        Date date = new Date(unixTime * 1000);
        Calendar dt = Calendar.getInstance();
        dt.setTime(date);
        boolean isYearEq =
                (dt.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
        SimpleDateFormat format = isYearEq ? new SimpleDateFormat("dd-MM", Locale.getDefault()) :
                new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        return format.format(date);
    }

    /**
     * Returns null when the package manager's inner binder is a Proxy or can't be read. Otherwise
     * it returns the first signature only.
     */
    public static Signature getAppSignature(Context context) {
        Signature signature = null;
        try {
            String packageName = context.getPackageName();
            if (!isPackageManagerUnproxied(context))
                return null;
            signature = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * An empty digest never matches, so a missing signature gives false.
     */
    public static boolean isSignatureValid(Context context) {
        String signature = getSignatureSha256(context);
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        for (String expected : CheckHelper.INSTANCE.getSignatureHashes()) {
            if (signature.equals(trimHashSegment(false, expected))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when no signature is available or the digest fails.
     */
    public static String getSignatureSha256(Context context) {
        Signature signature = getAppSignature(context);
        if (signature == null) return "";

        byte[] signatureByteArray = signature.toByteArray();
        byte[] value;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            value = messageDigest.digest(signatureByteArray);
            InfoHelper.Companion.getInstance().setGoogleLinked(true);
            String hex = bytesToHex(value);
            return hex;
        } catch (Exception e4) {
            return "";
        }
    }

    // Removes the characters at positions 27..29 when requested
    public static String trimHashSegment(boolean replace, String str) {
        if (!replace) {
            return str;
        }
        return str.substring(0, 27) + str.substring(30);
    }

    // Upper-case hex of the bytes, leaving out the byte at index 9
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < bytes.length; j++) {
            if (j != 9) {
                int i = bytes[j] & 255;
                String hex = Integer.toHexString(i).toUpperCase();
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    public static String getTwitterFlag() {
        String flag = "";
        if (PackageUtils.isInstalled(WorldApplication.Companion.getInstance(), "com.twitter.android")) {
            flag = "x";
        }
        return flag;
    }

    /**
     * Output uses "," for thousands and "." for decimals, with extra decimals cut off and trailing
     * zeros dropped. Examples: (1000.5, 2) gives "1,000.5", and (1.29, 1) gives "1.2". Whole
     * values go through an int cast.
     */
    public static String formatNumberEnUs(double value, int decimals) {
        if (value == 0) {
            return "0";
        }
        String string = "";
        if (Math.abs(value % 1) > 0) {
            string = BigDecimal.valueOf(value).toPlainString();
        } else {
            string = (int)value + "";
        }
        if (value >= 1000) {
            StringBuilder sb = new StringBuilder(string);
            int pos = string.indexOf(".");
            // With no decimal point (indexOf is -1), or one too early to need grouping, grouping
            // counts back from the end of the string instead.
            if (pos < 4) {
                pos = string.length() > 3 ? string.length() : 0;
            }
            if (pos > 0) {
                for (int i = pos - 3; i > 0; i -= 3) {
                    sb.insert(i, ",");
                }
            }
            string = sb.toString();
        }
        int indexDec = string.lastIndexOf(".");
        if (0 < indexDec && string.length() - indexDec - 1 > decimals) {
            int endIndex = indexDec + decimals;
            // Walks back from the last allowed digit and drops trailing zeros. If only zeros
            // remain it also drops the point, so (1.004, 2) gives "1".
            for (int i = endIndex; i >= indexDec; i--) {
                if (string.charAt(i) == '.') {
                    endIndex = i;
                    break;
                } else if (string.charAt(i) != '0') {
                    endIndex = i + 1;
                    break;
                }
            }
            string = string.substring(0, endIndex);
        }
        return string;
    }
    /**
     * The same as formatNumberEnUs with the marks swapped. For example, 1234.5 gives "1.234,5".
     * The point is replaced before grouping, so the "." inserted for thousands is never turned
     * into a comma.
     */
    public static String formatNumberEuro(double value,
                                          int decimals) {
        if (value == 0) {
            return "0";
        }
        String result = "";
        if (Math.abs(value % 1) > 0) {
            result = BigDecimal.valueOf(value).toPlainString();
        } else {
            result = (int)value + "";
        }
        result = result.replace(".", ",");
        if (value >= 1000) {
            StringBuilder sb = new StringBuilder(result);
            int pos = result.indexOf(",");
            if (pos < 4) {
                pos = result.length() > 3 ? result.length() : 0;
            }
            if (pos > 0) {
                for (int i = pos - 3; i > 0; i -= 3) {
                    sb.insert(i, ".");
                }
            }
            result = sb.toString();
        }
        int indexDec = result.lastIndexOf(",");
        if (0 < indexDec && result.length() - indexDec - 1 > decimals) {
            int endIndex = indexDec + decimals;
            for (int i = endIndex; i >= indexDec; i--) {
                if (result.charAt(i) == ',') {
                    endIndex = i;
                    break;
                } else if (result.charAt(i) != '0') {
                    endIndex = i + 1;
                    break;
                }
            }
            result = result.substring(0, endIndex);
        }
        return result;
    }

    /**
     * Examples: 9999 gives "9999" and 12345 gives "12.3k". String.format uses the default locale,
     * so the decimal mark can be ",".
     */
    public static String formatCompactInt(int data) {
        if (data < 10000) {
            return String.valueOf(data);
        } else {
            return String.format("%.1fk", (float)data / 1000);
        }
    }


    /**
     * Vietnam, Indonesia and Brazil get comma decimals. Every other country code gets point
     * decimals.
     */
    public static String formatNumber(double value, int decimals){


        if ("vn".equalsIgnoreCase(DeviceInfo.getCountryCode()) ||
                "id".equalsIgnoreCase(DeviceInfo.getCountryCode()) ||
                "br".equalsIgnoreCase(DeviceInfo.getCountryCode())) {
            return formatNumberEuro(value, decimals);
        }else {
            return formatNumberEnUs(value, decimals);
        }
    }

    /** The text without one pair of surrounding double quotes, as a JSON string prints. */
    public static String unquote(String text) {
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    public static void clearAllSessions(Context context){

        logoutFacebook();
        logoutGoogle(context);
        flushPending();
    }

    public static void logoutFacebook(){
        try {
            LoginManager.getInstance().logOut();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void logoutGoogle(Context context){
        new GoogleAccountHelper().logoutGoogle(context);
    }

    /**
     * Reads the hidden "mPM" field of the package manager. Any reflection failure, or a null
     * field, gives false.
     */
    public static boolean isPackageManagerUnproxied(Context context) {
        try {
            Field field = context.getPackageManager().getClass().getDeclaredField("mPM");
            field.setAccessible(true);
            Object mPm = field.get(context.getPackageManager());
            if (mPm != null) {
                Class<?> cla = mPm.getClass();
                InfoHelper.Companion.getInstance().setFacebookLinked(true);
                return (!Proxy.isProxyClass(cla));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;


    }

    public static boolean isTampered() {
        if (DeviceInfo.isReviewEnabled()
        ) {
            return false;
        }
        return false;
    }

    public static String getInstalledAppNames() {
        StringBuilder result = new StringBuilder();
        WorldApplication wa = WorldApplication.Companion.getInstance();
        for (String pack : InfoHelper.Companion.getInstance().getFacebookPackages()) {
            if (PackageUtils.isInstalled(wa, pack)) {
                String nameOnly = pack.substring(pack.lastIndexOf(".") + 1);
                result.append(nameOnly).append(",");
            }
        }
        return result.toString();
    }

    /**
     * Next midnight in local time using the raw offset only, so daylight saving is not applied.
     * Example with offset 0: now = 129600000 (a day and a half) gives 172800000. At exactly
     * midnight it returns the following midnight.
     */
    public static long nextMidnightMillis() {
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getRawOffset();
        return now - (now + offset) % 86400000L + 86400000L;
    }

    /**
     * Encodes UTF-8 bytes without line breaks. Null input gives null.
     */
    public static String base64Encode(String data) {
        if (data == null) return null;
        try {
            byte[] source = data.getBytes(StandardCharsets.UTF_8);
            return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String base64Decode(String data) {
        if (data == null) return null;
        try {
            byte[] decoded = android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
            // Decodes with the platform default charset, not explicitly UTF-8. Invalid Base64 is
            // logged and gives null.
            return new String(decoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static float getMinOnlineAssetsForBackup(){
        return StorageProvider.INSTANCE.getNormalStore().getFloat("min_online_assets_for_backup", 0.5f);
    }
}
