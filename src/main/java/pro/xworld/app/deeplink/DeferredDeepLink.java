/*
 * Holds a FragmentActivity weakly, and offers static helpers that cache and read a deferred deep
 * link string in preferences under one fixed key.
 */
package pro.xworld.app.deeplink;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import pro.xworld.app.utils.PreferenceUtils;

/**
 * 延迟深度链接
 */
public class DeferredDeepLink {

    public static final String KEY_APPSFLYER_DEF_DEEPLINK = "key.appsflyer_def_deeplink";

    /**
     * Held weakly so this object does not keep the activity alive; destory clears the reference.
     */
    private final WeakReference<FragmentActivity> activityReference;

    public DeferredDeepLink(FragmentActivity activity) {
        activityReference = new WeakReference<>(activity);
    }

    // 获取appsflyer得到的延迟深度链接数据
    public static String getAppsFlyerDefDeepLink(Context context) {
        // null is passed as the fallback for a missing key.
        return PreferenceUtils.getString(context, KEY_APPSFLYER_DEF_DEEPLINK, null);
    }

    // 缓存延迟深度链接数据
    public static void setAppsFlyerDefDeepLink(Context context, String link) {
        PreferenceUtils.putString(context, KEY_APPSFLYER_DEF_DEEPLINK, link);
    }

    public void destory() {
        activityReference.clear();
    }

    public void fetchDeepLink() {

    }
}
