/*
 * Reports the AppsFlyer deferred deep link from the install conversion to the server, and keeps a
 * stored copy until it is sent while a user id exists. initialize records a start time and starts
 * the AppsFlyer SDK with a listener. The first conversion success caches the af_dp link, builds a
 * ReportDeeplink with the elapsed time, network type and conversion fields, and passes it to
 * postDeferredDeeplink. That method saves the event and a reported flag through
 * DeferredDeepLinkUtils, and postDraftDeferLink later resends every saved event.
 */
package pro.xworld.app.deeplink;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pro.xworld.app.UserPrefs;
import pro.xworld.app.bean.ReportDeeplink;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.utils.NetworkUtils;

import api.ApiRequests;

/**
 * appsFlyer 延迟深度链接
 */
public class AFDeferredDeepLink implements IDeferredDeepLink {

    private static final String TAG = "AFDeferredDeepLink";

    /**
     * Holds the names of sources whose report request is in flight; a second post for the same
     * source is refused until its callback runs.
     */
    private final Set<String> mSourceRequesting = new HashSet<>();

    private final Context mContext;

    /**
     * Set in initialize; usedMs is the time from then until the first conversion result.
     */
    private long begin;

    public AFDeferredDeepLink(Context context) {
        // The application context is kept so the instance does not hold an activity.
        mContext = context.getApplicationContext();
    }

    private final AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {

            new StringBuilder().append("onConversionDataSuccess:").append(conversionData);

            String data = DeferredDeepLink.getAppsFlyerDefDeepLink(mContext);

            // Any stored value, even an empty string, means a conversion was already handled, so
            // later callbacks do nothing.
            if (data != null) return;

            long usedMs = System.currentTimeMillis() - begin;

            DeeplinkHelper.INSTANCE.checkDeeplinkData(conversionData);

            // A missing or non-string af_dp is stored as "", which still marks the conversion as
            // handled.
            data = (conversionData.get("af_dp") instanceof String) ? (String) conversionData.get("af_dp") : "";
            DeferredDeepLink.setAppsFlyerDefDeepLink(mContext, data);

            ReportDeeplink analyticsDeeplink = new ReportDeeplink(ReportDeeplink.Source.APPS_FLYER);
            analyticsDeeplink.usedMs = usedMs;
            analyticsDeeplink.success = true;
            analyticsDeeplink.network = NetworkUtils.getNetworkType(mContext);
            analyticsDeeplink.deepLink = data;

            JsonObject jsonObject = new JsonObject();
            Set<Map.Entry<String, Object>> entrySet = conversionData.entrySet();
            // Only string, char, boolean and number values are copied; null and other types, such
            // as maps or lists, are skipped.
            for (Map.Entry<String, Object> entry : entrySet) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    jsonObject.addProperty(entry.getKey(), (String) value);
                } else if (value instanceof Character) {
                    jsonObject.addProperty(entry.getKey(), (Character) value);
                } else if (value instanceof Boolean) {
                    jsonObject.addProperty(entry.getKey(), (Boolean) value);
                } else if (value instanceof Number) {
                    jsonObject.addProperty(entry.getKey(), (Number) value);
                }
            }

            jsonObject.addProperty("appsflyer_id",
                    AppsFlyerLib.getInstance().getAppsFlyerUID(mContext));
            analyticsDeeplink.data = jsonObject;

            postDeferredDeeplink(analyticsDeeplink);
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            new StringBuilder().append("onConversionDataFail:").append(errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            new StringBuilder().append("onAppOpenAttribution:").append(attributionData);
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            new StringBuilder().append("onAttributionFailure:").append(errorMessage);
        }
    };

    @Override
    public void initialize() {

        // Taken before the SDK starts, so the measured time includes SDK start-up.
        begin = System.currentTimeMillis();

        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", listener, mContext);
        AppsFlyerLib.getInstance().start(mContext);

    }

    public void postDeferredDeeplink(final ReportDeeplink analyticsDeeplink) {

        if (mSourceRequesting.contains(analyticsDeeplink.source.name())) {
            Log.e(TAG, "deeplink is posting, source:" + analyticsDeeplink.source.name());
            return;
        }

        String advertiserId = UserPrefs.getInstance(mContext).getAdvertiserId();

        final boolean hasUid = UserPrefs.getInstance(mContext).getUserId() > 0;
        final boolean isReported = DeferredDeepLinkUtils.isDeferDeeplinkEventReported(mContext, analyticsDeeplink);

        // Without a user id a source is reported only once; with a user id it is sent again even
        // when already flagged, which lets postDraftDeferLink resend saved events after login.
        if (!hasUid && isReported) {
            new StringBuilder().append("no uid, already reported, source:").append(analyticsDeeplink.source.name());
            return;
        }
        // The flag and the saved copy are written before the request, so the event stays stored
        // whatever the outcome; failures below only reset the flag.
        DeferredDeepLinkUtils.setDeferDeeplinkEventReported(mContext, analyticsDeeplink, true);
        DeferredDeepLinkUtils.saveDeferDeeplinkEvent(mContext, analyticsDeeplink);

        mSourceRequesting.add(analyticsDeeplink.source.name());

        ApiRequests.reportDeeplink(advertiserId, analyticsDeeplink, new RequestCallback<JsonElement>() {
            @Override
            public void onSuccessed(JsonElement result) {

                mSourceRequesting.remove(analyticsDeeplink.source.name());

                // Example: an event reported at first launch with no user id stays saved; after
                // login postDraftDeferLink resends it, hasUid is true, and success deletes it.
                if (hasUid) {
                    DeferredDeepLinkUtils.removeDeferDeeplinkEvent(mContext, analyticsDeeplink);
                    new StringBuilder().append("has uid, remove deferredDeeplink, source:")
                            .append(analyticsDeeplink.source.name());
                } else {
                    new StringBuilder().append("no uid, save deferredDeeplink, source:")
                            .append(analyticsDeeplink.source.name());
                }
            }

            @Override
            public void onError() {
                mSourceRequesting.remove(analyticsDeeplink.source.name());
                // Clearing the flag lets the next post for this source go through even without a
                // user id.
                DeferredDeepLinkUtils.setDeferDeeplinkEventReported(mContext, analyticsDeeplink, false);
            }

            @Override
            public void onFailed(int status, String code, String message) {
                mSourceRequesting.remove(analyticsDeeplink.source.name());
                DeferredDeepLinkUtils.setDeferDeeplinkEventReported(mContext, analyticsDeeplink, false);
            }
        });

    }

    @Override
    public void postDraftDeferLink(boolean success) {
        List<ReportDeeplink> analyticsDeeplinks = DeferredDeepLinkUtils.getDeferDeeplinkEvents(mContext);
        for (ReportDeeplink analyticsDeeplink : analyticsDeeplinks) {
            // Each saved event is posted again; a later event whose source is still in flight from
            // an earlier one in this loop is refused by the check in postDeferredDeeplink.
            modifyAfData(analyticsDeeplink);
            postDeferredDeeplink(analyticsDeeplink);
        }
    }

    private void modifyAfData(ReportDeeplink analyticsDeeplink) {
    }
}
