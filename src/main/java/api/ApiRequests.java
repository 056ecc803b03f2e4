/*
 * Builds the app's HTTP calls to its backend services and hands each one to BaseRequest, returning
 * the HttpRequest it creates while the result reaches the caller's RequestCallback. Most methods
 * assemble a JSON body from the stored user id from UserPrefs, the shms flag, a publisher string,
 * an envContext object of device and network facts, and an innerContext whose three fields are
 * empty strings. Several methods fill envContext through buildEnvContext; others build an
 * equivalent object inline, so a field added in one place does not reach the other. Most calls
 * also attach the map from buildHeaders, whose user fields depend on a positive stored user id.
 * Each response is read by a GsonResultParse given a type and a key path such as data and items,
 * except reportDeeplink, which uses JsonElementResultParse.
 */
package api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import pro.xworld.app.DeviceInfo;
import pro.xworld.app.WorldApplication;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.bean.ReportDeeplink;
import pro.xworld.app.net.base.BaseRequest;
import pro.xworld.app.net.base.EmptyResult;
import pro.xworld.app.net.base.GsonResultParse;
import pro.xworld.app.net.base.HttpRequest;
import pro.xworld.app.net.base.JsonElementResultParse;
import pro.xworld.app.net.base.RequestCallback;
import pro.xworld.app.net.base.UserAgentManager;
import pro.xworld.app.net.bean.CPLCategory;
import pro.xworld.app.net.bean.CPLCollection;
import pro.xworld.app.net.bean.CPLOfferwall;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.Campaign;
import pro.xworld.app.net.bean.CollectionSnapshot;
import pro.xworld.app.net.bean.DailyApps;
import pro.xworld.app.net.bean.Post;
import pro.xworld.app.net.bean.Rank;
import pro.xworld.app.net.bean.RcmdConfig;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.net.bean.SearchKeyword;
import pro.xworld.app.net.bean.SearchProducts;
import pro.xworld.app.net.bean.StakeInfo;
import pro.xworld.app.utils.Base58;
import pro.xworld.app.utils.InfoHelper;
import pro.xworld.app.utils.NetworkUtils;
import pro.xworld.app.utils.EmulatorCheck;
import requestparams.ParamsBuilder;

/**
 * Holds only static methods and no fields, so every call re-reads the application context,
 * UserPrefs and DeviceInfo at the moment it is made.
 */
public class ApiRequests {
    /**
     * Sends a GET with its arguments as query parameters instead of a JSON body, and parses the
     * Rank object found under the data key.
     */
    public static HttpRequest getRankList(String rankingType, int rankingPeriod, int maxSize, RequestCallback<Rank> callback) {
        // ParamsBuilder takes the three arguments in order as time_range, top_n and include_me,
        // and buildUrl joins them onto the base URL as the query string.
        String url = new ParamsBuilder("https://shareapi.appservice.example/earn_rank/rank_list")
                .add("time_range", rankingType)
                .add("top_n", rankingPeriod)
                .add("include_me", maxSize)
                .buildUrl();

        // The headers carry the device ids and, for a signed-in user, the user id, login and
        // secret, so this GET is identified only through headers.
        Map<String, String> headers = buildHeaders();
        // getContent1 receives the finished URL, the headers, the parser and the callback, and the
        // HttpRequest it returns is passed straight back to the caller.
        return BaseRequest.getContent1(url, headers,
                new GsonResultParse<>(Rank.class, "data"),
                callback);
    }

    /**
     * Posts the recommend scene with the standard body and reads the campaign array from data,
     * then items.
     */
    public static HttpRequest getCampaignList(String recommendScene, final RequestCallback<Campaign[]> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        // The same user id goes under both user_id and userId, and most POST bodies in this class
        // repeat that pair.
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        // The shms value comes from the same DeviceInfo flag that chooses the publisher on the
        // next lines, so the two fields always agree within one body.
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("rcmd_type", recommendScene);
        // When the flag is true the shorter of the two publisher strings is sent; otherwise the
        // one ending in app is sent.
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        // The three innerContext fields are sent as empty strings in every method that adds this
        // object.
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://camp.appservice.example/api/camp/list";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // The parser is given the keys data and items, and Campaign[].class fixes the array type
        // handed to the callback.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(Campaign[].class, "data", "items"), callback);

    }

    /**
     * Posts a body identical to getCampaignList to the same campaign list endpoint, but reads a
     * String array from data, then imgs.
     */
    public static HttpRequest getCampaignImages(String recommendScene, final RequestCallback<String[]> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("rcmd_type", recommendScene);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://camp.appservice.example/api/camp/list";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // Reading data, then imgs from the same response shape gives image strings only, so a
        // change to getCampaignList's body must be made here as well to keep the two in step.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(String[].class, "data", "imgs"), callback);

    }

    /**
     * Builds the same body as the campaign calls, with the scene under rcmd_type, but posts to the
     * offer center and reads Campaign items from data, then items.
     */
    public static HttpRequest getOfferList(String offerListScene, final RequestCallback<Campaign[]> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("rcmd_type", offerListScene);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://product.appservice.example/api/offer_center/get_offer_list";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(Campaign[].class, "data", "items"), callback);

    }

    /**
     * Takes no scene argument from the caller, since current_scene is fixed on the line below.
     */
    public static HttpRequest getSearchProducts(final RequestCallback<SearchProducts[]> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        // Every call asks for the create_post scene, so the server returns the products for that
        // single scene.
        jsonObject.addProperty("current_scene", "create_post");
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://product.appservice.example/api/rcmd/get_products_list_by_scene";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // The product array sits directly under data, with no second key.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(SearchProducts[].class, "data"), callback);
    }


    /**
     * The caller's rcmd_type argument is sent under the key scene, not rcmd_type, and the
     * StakeInfo object is read from data.
     */
    public static HttpRequest getStakeActivityInfo(String rcmd_type, final RequestCallback<StakeInfo> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("scene", rcmd_type);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://product.appservice.example/api/stake_v2/get_stake_activity_info";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // A single StakeInfo object is parsed, not an array.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(StakeInfo.class, "data"), callback);

    }

    /**
     * Pages through collections, sending page as a number, and builds envContext inline instead of
     * through buildEnvContext.
     */
    public static HttpRequest getCollectionList(int page, final RequestCallback<CPLCollection[]> callback) {
        JsonObject jsonObject = new JsonObject();
        WorldApplication application = WorldApplication.Companion.getAppContext();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        JsonObject envContext = new JsonObject();
        // This inline envContext matches buildEnvContext field for field except that it has no
        // appsflyer_id.
        envContext.addProperty("androidId", pro.xworld.app.DeviceInfo.getAndroidId());
        envContext.addProperty("advertiseId", pro.xworld.app.DeviceInfo.getAdvertiserId());
        envContext.addProperty("deviceOs", "Android");
        envContext.addProperty("deviceModel", android.os.Build.MODEL);
        envContext.addProperty("version", "3.1.832");
        envContext.addProperty("client", "android");
        envContext.addProperty("did", UserPrefs.getInstance(application).getDeviceId());
        envContext.addProperty("mac", pro.xworld.app.DeviceInfo.getMacAddress());
        envContext.addProperty("bssid", NetworkUtils.getBssid(application));
        envContext.addProperty("network", NetworkUtils.getNetworkType(application));
        envContext.addProperty("rooted", DeviceInfo.isRooted());
        envContext.addProperty("emulator", DeviceInfo.isEmulator());
        envContext.addProperty("country_code", DeviceInfo.getCountryCode());
        // imei is sent as an empty string and request_ip further down is empty too, so the client
        // never fills these fields.
        envContext.addProperty("imei", "");
        // longitude and latitude are fixed at -1 and are never replaced with a real position here.
        envContext.addProperty("longitude", -1);
        envContext.addProperty("latitude", -1);
        envContext.addProperty("systemLanguage", pro.xworld.app.DeviceInfo.getDeviceCode());
        envContext.addProperty("country", pro.xworld.app.DeviceInfo.getCountry());
        envContext.addProperty("request_ip", "");
        envContext.addProperty("user_agent", UserAgentManager.getUserAgent(application));
        envContext.addProperty("device_key", UserPrefs.getInstance(application).getDeviceId());
        envContext.addProperty("device_key_version", "3.1.832");
        // The timestamp is in whole seconds because integer division drops the milliseconds, for
        // example 12345 ms becomes 12.
        envContext.addProperty("device_key_ts", System.currentTimeMillis() / 1000);
        jsonObject.add("envContext", envContext);
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://product.appservice.example/api/collection/list";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // The collection array is read from data, then items.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(CPLCollection[].class, "data", "items"), callback);
    }

    /**
     * Sends the selected id under the key scene and reads the category array directly from data.
     */
    public static HttpRequest getAppCharts(String selectId, final RequestCallback<CPLCategory[]> callback) {
        JsonObject jsonObject = new JsonObject();
        // This one context object serves both buildEnvContext and the lookups above, so the same
        // application instance is used throughout.
        WorldApplication worldApplication = WorldApplication.Companion.getAppContext();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("scene", selectId);
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(worldApplication));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);

        String url = "https://product.appservice.example/api/rcmd/get_app_charts";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(CPLCategory[].class, "data"), callback);

    }

    /**
     * Sends rcmd_type under the key scene and reads CollectionSnapshot entries directly from data.
     */
    public static HttpRequest getCollectionSnapshot(String rcmd_type, final RequestCallback<CollectionSnapshot[]> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("scene", rcmd_type);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://product.appservice.example/api/rcmd/collection_snapshot";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(CollectionSnapshot[].class, "data"), callback);
    }

    /**
     * Copies the strategy and display fields of the chosen RcmdConfig into the body alongside
     * scene and page, and reads one RcmdList from data.
     */
    public static HttpRequest getRecommendByConfig(String scene, RcmdConfig config, int page, final RequestCallback<RcmdList> callback) {
        JsonObject jsonObject = new JsonObject();
        WorldApplication application = WorldApplication.Companion.getAppContext();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("page", page);
        // Any exception while reading the config stops the copy at that field, so the body can
        // lack the later config keys, yet the request is still sent.
        try {
            jsonObject.addProperty("scene", scene);
            // strategy is read again below to choose shms, so its value here and the test there
            // come from the same getter.
            jsonObject.addProperty("strategy", config.getStrategy());
            jsonObject.addProperty("item_show_type", config.getItemShowType());
            jsonObject.addProperty("block_show_type", config.getBlockShowType());
            jsonObject.addProperty("multi_pages", config.getMultiPages());
        } catch (Exception e) {
            // the config fields are sent only as far as they can be read
        }
        // The flag is read once into shms, and the publisher line below reads it a second time.
        boolean shms = pro.xworld.app.DeviceInfo.isReviewEnabled();
        // the h5 duration strategy always sends shms as false
        jsonObject.addProperty("shms", "logic_h5_duration".equalsIgnoreCase(config.getStrategy()) ? false : shms);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        JsonObject envContext = new JsonObject();
        // Another inline envContext without appsflyer_id, built from the application fetched at
        // the top of the method.
        envContext.addProperty("androidId", pro.xworld.app.DeviceInfo.getAndroidId());
        envContext.addProperty("advertiseId", pro.xworld.app.DeviceInfo.getAdvertiserId());
        envContext.addProperty("deviceOs", "Android");
        envContext.addProperty("deviceModel", android.os.Build.MODEL);
        envContext.addProperty("version", "3.1.832");
        envContext.addProperty("client", "android");
        envContext.addProperty("did", UserPrefs.getInstance(application).getDeviceId());
        envContext.addProperty("mac", pro.xworld.app.DeviceInfo.getMacAddress());
        envContext.addProperty("bssid", NetworkUtils.getBssid(application));
        envContext.addProperty("network", NetworkUtils.getNetworkType(application));
        envContext.addProperty("rooted", DeviceInfo.isRooted());
        envContext.addProperty("emulator", DeviceInfo.isEmulator());
        envContext.addProperty("country_code", DeviceInfo.getCountryCode());
        envContext.addProperty("imei", "");
        envContext.addProperty("longitude", -1);
        envContext.addProperty("latitude", -1);
        envContext.addProperty("systemLanguage", pro.xworld.app.DeviceInfo.getDeviceCode());
        envContext.addProperty("country", pro.xworld.app.DeviceInfo.getCountry());
        envContext.addProperty("request_ip", "");
        envContext.addProperty("user_agent", UserAgentManager.getUserAgent(application));
        envContext.addProperty("device_key", UserPrefs.getInstance(application).getDeviceId());
        envContext.addProperty("device_key_version", "3.1.832");
        // Seconds again; for example 9999 ms becomes 9.
        envContext.addProperty("device_key_ts", System.currentTimeMillis() / 1000);
        jsonObject.add("envContext", envContext);
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://product.appservice.example/api/rcmd/recommend_by_config";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(RcmdList.class, "data"), callback);
    }

    /**
     * Pages through recommendation lists and reads an array of RcmdList from data, in contrast to
     * getRecommendByConfig, which reads a single object.
     */
    public static HttpRequest getRcmdListByPage(int page, final RequestCallback<RcmdList[]> callback) {
        JsonObject jsonObject = new JsonObject();
        WorldApplication application = WorldApplication.Companion.getAppContext();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        JsonObject envContext = new JsonObject();
        // The inline envContext here leaves out appsflyer_id, as in the other inline copies.
        envContext.addProperty("androidId", pro.xworld.app.DeviceInfo.getAndroidId());
        envContext.addProperty("advertiseId", pro.xworld.app.DeviceInfo.getAdvertiserId());
        envContext.addProperty("deviceOs", "Android");
        envContext.addProperty("deviceModel", android.os.Build.MODEL);
        envContext.addProperty("version", "3.1.832");
        envContext.addProperty("client", "android");
        envContext.addProperty("did", UserPrefs.getInstance(application).getDeviceId());
        envContext.addProperty("mac", pro.xworld.app.DeviceInfo.getMacAddress());
        envContext.addProperty("bssid", NetworkUtils.getBssid(application));
        envContext.addProperty("network", NetworkUtils.getNetworkType(application));
        envContext.addProperty("rooted", DeviceInfo.isRooted());
        envContext.addProperty("emulator", DeviceInfo.isEmulator());
        envContext.addProperty("country_code", DeviceInfo.getCountryCode());
        envContext.addProperty("imei", "");
        envContext.addProperty("longitude", -1);
        envContext.addProperty("latitude", -1);
        envContext.addProperty("systemLanguage", pro.xworld.app.DeviceInfo.getDeviceCode());
        envContext.addProperty("country", pro.xworld.app.DeviceInfo.getCountry());
        envContext.addProperty("request_ip", "");
        envContext.addProperty("user_agent", UserAgentManager.getUserAgent(application));
        envContext.addProperty("device_key", UserPrefs.getInstance(application).getDeviceId());
        envContext.addProperty("device_key_version", "3.1.832");
        envContext.addProperty("device_key_ts", System.currentTimeMillis() / 1000);
        jsonObject.add("envContext", envContext);
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        // The body has no scene or config fields, so page is the only request-specific field.
        String url = "https://product.appservice.example/api/rcmd_by_list";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(RcmdList[].class, "data"), callback);

    }

    /**
     * Fetches the configs that getRecommendByConfig later consumes, one per block, sending the
     * scene as current_scene.
     */
    public static HttpRequest getRcmdConfig(String current_scene, final RequestCallback<RcmdConfig[]> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("current_scene", current_scene);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // No innerContext is added before this point, so this body differs from the others in this
        // class.
        String url = "https://product.appservice.example/api/rcmd/get_rcmd_config";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // The RcmdConfig array comes straight from data, and each element can be passed to
        // getRecommendByConfig.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(RcmdConfig[].class, "data"), callback);
    }

    /**
     * Sends rcmd_type as scene to the prize pool service and reads a DailyApps object from data.
     */
    public static HttpRequest getLotterySummary(String rcmd_type, final RequestCallback<DailyApps> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("scene", rcmd_type);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://prize-pool.appservice.example/lottery_v2/lottery_summary_for_apps";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // A single object, not an array, is parsed from data.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(DailyApps.class, "data"), callback);
    }

    /**
     * Sends the purpose argument as scene and reads the offerwall SDK entries from data, then
     * sdk_list.
     */
    public static HttpRequest getOfferwallList(String purpose, final RequestCallback<CPLOfferwall[]> callback) {
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("scene", purpose);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://product.appservice.example/api/cplsdk/get_list";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // The two-key path reaches the array nested one level below data.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(CPLOfferwall[].class, "data", "sdk_list"), callback);
    }

    /**
     * 设置用户属性
     */
    public static HttpRequest setUserField(int field_id, final RequestCallback<EmptyResult> callback) {
        // Sends the numeric field_id in the standard body; EmptyResult parsing means only success
        // or failure reaches the callback.
        JsonObject jsonObject = new JsonObject();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("field_id", field_id);
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(WorldApplication.Companion.getAppContext()));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://cmu-rcmd.appservice.example/api/field/set_user_field";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        // This parser is built with no key path, unlike the others in this class.
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(EmptyResult.class), callback);
    }

    /**
     * 获取搜索界面热门搜索内容
     */
    public static HttpRequest getSearchKeywordsTopList(final RequestCallback<SearchKeyword[]> callback) {
        // Uses the Context type and passes it to buildEnvContext and UserPrefs, since neither
        // needs the application class.
        Context context = WorldApplication.Companion.getAppContext();
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        // userId is sent as a string through String.valueOf while user_id stays numeric, so the
        // two keys carry the same id in different JSON types.
        jsonObject.addProperty("userId", String.valueOf(userPrefs.getUserId()));
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        jsonObject.add("envContext", buildEnvContext(context));
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String bodyJsonStr = jsonObject.toString();
        String url = "https://product.appservice.example/api/rcmd/get_search_keywords_toplist";
        // This postContent1 overload takes no header map, so none of the buildHeaders fields go
        // out with this request.
        return BaseRequest.postContent1(url, bodyJsonStr, new GsonResultParse<>(SearchKeyword[].class, "data"), callback);
    }

    /**
     * 获取用户最近领取的任务
     */
    public static HttpRequest getRecentTaken(String task_id, final RequestCallback<CPLTask> callback) {
        // Looks up the task the user took most recently, sending the task id in an encoded form,
        // and reads CPLTask from data, then product_info.
        Context context = WorldApplication.Companion.getAppContext();
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        // The task id's bytes in the platform's default charset are Base58-encoded and sent as pg;
        // a null task_id throws NullPointerException here before any request is made.
        jsonObject.addProperty("pg", Base58.encode(task_id.getBytes()));
        jsonObject.addProperty("userId", String.valueOf(userPrefs.getUserId()));
        // This body has no shms key at all.
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        JsonObject envContext = new JsonObject();
        // Inline envContext built from the plain Context, again without appsflyer_id.
        envContext.addProperty("androidId", pro.xworld.app.DeviceInfo.getAndroidId());
        envContext.addProperty("advertiseId", pro.xworld.app.DeviceInfo.getAdvertiserId());
        envContext.addProperty("deviceOs", "Android");
        envContext.addProperty("deviceModel", android.os.Build.MODEL);
        envContext.addProperty("version", "3.1.832");
        envContext.addProperty("client", "android");
        envContext.addProperty("did", UserPrefs.getInstance(context).getDeviceId());
        envContext.addProperty("mac", pro.xworld.app.DeviceInfo.getMacAddress());
        envContext.addProperty("bssid", NetworkUtils.getBssid(context));
        envContext.addProperty("network", NetworkUtils.getNetworkType(context));
        envContext.addProperty("rooted", DeviceInfo.isRooted());
        envContext.addProperty("emulator", DeviceInfo.isEmulator());
        envContext.addProperty("country_code", DeviceInfo.getCountryCode());
        envContext.addProperty("imei", "");
        envContext.addProperty("longitude", -1);
        envContext.addProperty("latitude", -1);
        envContext.addProperty("systemLanguage", DeviceInfo.getDeviceCode());
        envContext.addProperty("country", DeviceInfo.getCountry());
        envContext.addProperty("request_ip", "");
        envContext.addProperty("user_agent", UserAgentManager.getUserAgent(context));
        envContext.addProperty("device_key", UserPrefs.getInstance(context).getDeviceId());
        envContext.addProperty("device_key_version", "3.1.832");
        envContext.addProperty("device_key_ts", System.currentTimeMillis() / 1000);
        jsonObject.add("envContext", envContext);
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        String url = "https://product.appservice.example/api/recent_taken";
        String bodyJsonStr = jsonObject.toString();
        // No header map is passed, so the user and device headers are absent on this call as well.
        return BaseRequest.postContent1(url, bodyJsonStr, new GsonResultParse<>(CPLTask.class, "data", "product_info"), callback);
    }

    /**
     * 注册成功上报接口
     */
    public static HttpRequest registerTaskReport(final RequestCallback<EmptyResult> callback) {
        // Reports a completed registration with its own flat body layout, using uid and adid
        // instead of the user_id and envContext structure used elsewhere.
        Context context = WorldApplication.Companion.getAppContext();
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", userPrefs.getUserId());
        // The channel is a fixed literal, not read from the device.
        jsonObject.addProperty("channel", "google");
        jsonObject.addProperty("adid", DeviceInfo.getAdvertiserId());
        jsonObject.addProperty("did", userPrefs.getDeviceId());
        jsonObject.addProperty("app_ver", "3.1.832");
        // The OS version is prefixed, so Android 13 is sent as android_13.
        jsonObject.addProperty("os_ver", "android_" + Build.VERSION.RELEASE);
        jsonObject.addProperty("product", "xworld");
        jsonObject.addProperty("network", NetworkUtils.getNetworkType(context));
        jsonObject.addProperty("sys_lang", pro.xworld.app.DeviceInfo.getDeviceCode());
        jsonObject.addProperty("sys_country", pro.xworld.app.DeviceInfo.getCountry());
        jsonObject.addProperty("remote_ip", "");
        jsonObject.addProperty("package_name", context.getPackageName());
        jsonObject.addProperty("user_agent", UserAgentManager.getUserAgent(context));
        // This flag is fixed to false as a Boolean, whatever the DeviceInfo flag used by the other
        // calls says.
        jsonObject.addProperty("reviewing", Boolean.FALSE);
        String appsflyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        // A null AppsFlyer UID becomes an empty string, so the key is always present in the body.
        jsonObject.addProperty("appsflyer_id", appsflyer_id == null ? "" : appsflyer_id);
        JsonObject device_info = new JsonObject();
        device_info.addProperty("device_model", Build.MODEL);
        device_info.addProperty("country_code", DeviceInfo.getCountryCode());
        device_info.addProperty("mac_addr", DeviceInfo.getMacAddress());
        device_info.addProperty("android_id", DeviceInfo.getAndroidId());
        device_info.addProperty("installer", DeviceInfo.getInstallerPackage());
        // The emulator reason drives two fields: TextUtils.isEmpty treats null and the empty
        // string alike, so either gives is_emulator false, while any non-empty reason gives true.
        String reason = EmulatorCheck.getEmulatorReason();
        device_info.addProperty("is_emulator", !TextUtils.isEmpty(reason));
        // The raw reason string is sent beside the boolean so the server sees why the device was
        // judged an emulator.
        device_info.addProperty("emulator_reason", reason);
        device_info.addProperty("is_rooted", EmulatorCheck.isRooted());
        // The three checks on this and the next two lines are separate probes, each sent as its
        // own field, so one can be true while the others are false.
        device_info.addProperty("check_type_vpn", EmulatorCheck.checkTypeVpn());
        device_info.addProperty("check_ni_name", EmulatorCheck.checkNetworkInterfaceName());
        device_info.addProperty("check_transport_vpn", EmulatorCheck.checkTransportVpn());
        JsonObject network_info = new JsonObject();
        network_info.addProperty("bssid", NetworkUtils.getBssid(context));
        // Although it sits among the network_info lines, manufacturer is added to device_info.
        device_info.addProperty("manufacturer", Build.MANUFACTURER);
        // local_addrs is sent empty and no address lookup is made here.
        network_info.addProperty("local_addrs", "");
        network_info.addProperty("operator_id", DeviceInfo.getNetworkOperator());
        network_info.addProperty("operator_name", DeviceInfo.getNetworkOperatorName());
        // Both nested objects are added only after they are fully filled, so their field order
        // does not depend on when they are attached.
        jsonObject.add("device_info", device_info);
        jsonObject.add("network_info", network_info);
        String bodyJsonStr = jsonObject.toString();
        String url = "https://web3task.appservice.example/v1/task/report/register";
        // The header map is deliberately left empty, so postContent sends none of the buildHeaders
        // fields for this report.
        HashMap<String, String> headers = new HashMap<>();
        // postContent is used here, unlike the postContent1 calls elsewhere in this class.
        return BaseRequest.postContent(url, bodyJsonStr, headers, new GsonResultParse<>(EmptyResult.class), callback);
    }

    /**
     * Posts one deeplink report with its fields taken from ReportDeeplink and the device, and
     * passes the raw JsonElement reply to the callback.
     */
    public static HttpRequest reportDeeplink(String url, ReportDeeplink reportDeeplink, final RequestCallback<JsonElement> callback) {
        // The first argument, named url, is sent under the key advertiser_id; the source field is
        // sent as the paramValue of reportDeeplink.source.
        ParamsBuilder paramsBuilder = new ParamsBuilder("https://api.appservice.example/report/android/deeplink")
                .add("advertiser_id", url)
                .add("success", reportDeeplink.success)
                .add("source", reportDeeplink.source.paramValue)
                .add("network", reportDeeplink.network)
                .add("used_ms", reportDeeplink.usedMs)
                .add("deep_link", reportDeeplink.deepLink)
                .add("manufacturer", android.os.Build.MANUFACTURER)
                .add("model", android.os.Build.MODEL)
                .add("language", pro.xworld.app.DeviceInfo.getDeviceCode())
                .add("country", pro.xworld.app.DeviceInfo.getCountry());
        // The parameters collected for the URL are turned into the JSON body, and the body is what
        // carries them.
        JsonObject bodyJsonObject = paramsBuilder.toJsonObject();
        JsonElement dataElement = reportDeeplink.data;
        // The data key is added only when a data element is present, so a report without extra
        // data omits the key instead of sending null.
        if (dataElement != null) {
            bodyJsonObject.add("data", dataElement);
        }
        String bodyJsonStr = bodyJsonObject.toString();
        // JsonElementResultParse hands back the unparsed response tree, so the caller decides how
        // to read it.
        return BaseRequest.postContent(paramsBuilder.getUrl(), bodyJsonStr, new JsonElementResultParse(), callback);
    }

    /**
     * The argument, despite its name, becomes the value of user_push_id; it is not sent as the
     * whole body.
     */
    public static HttpRequest sendPushId(String bodyJsonStr, final RequestCallback<EmptyResult> callback) {
        ParamsBuilder paramsBuilder = new ParamsBuilder("https://push.appservice.example/android/push");
        // The push id is wrapped in a one-field object by ParamsBuilder before it is posted.
        paramsBuilder.add("user_push_id", bodyJsonStr);
        String bodyJonStr = paramsBuilder.toJsonObject().toString();
        // postContent is called without headers, so only the push id identifies the request.
        return BaseRequest.postContent(paramsBuilder.getUrl(), bodyJonStr, new GsonResultParse<>(EmptyResult.class), callback);
    }

    /**
     * Fetches one page of the home feed as a single Post object, with an inline envContext and the
     * buildHeaders map.
     */
    public static HttpRequest getHomeRecommend(int page, final RequestCallback<Post> callback) {
        JsonObject jsonObject = new JsonObject();
        WorldApplication application = WorldApplication.Companion.getAppContext();
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        jsonObject.addProperty("user_id", userPrefs.getUserId());
        jsonObject.addProperty("userId", userPrefs.getUserId());
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("shms", pro.xworld.app.DeviceInfo.isReviewEnabled());
        jsonObject.addProperty("publisher", pro.xworld.app.DeviceInfo.isReviewEnabled() ? "web3game" : "web3gameapp");
        // envContext
        JsonObject envContext = new JsonObject();
        // This inline envContext has no appsflyer_id, unlike buildEnvContext.
        envContext.addProperty("androidId", pro.xworld.app.DeviceInfo.getAndroidId());
        envContext.addProperty("advertiseId", pro.xworld.app.DeviceInfo.getAdvertiserId());
        envContext.addProperty("deviceOs", "Android");
        envContext.addProperty("deviceModel", android.os.Build.MODEL);
        envContext.addProperty("version", "3.1.832");
        envContext.addProperty("client", "android");
        envContext.addProperty("did", UserPrefs.getInstance(application).getDeviceId());
        envContext.addProperty("mac", pro.xworld.app.DeviceInfo.getMacAddress());
        envContext.addProperty("bssid", NetworkUtils.getBssid(application));
        envContext.addProperty("network", NetworkUtils.getNetworkType(application));
        envContext.addProperty("rooted", DeviceInfo.isRooted());
        envContext.addProperty("emulator", DeviceInfo.isEmulator());
        envContext.addProperty("country_code", DeviceInfo.getCountryCode());
        envContext.addProperty("imei", "");
        envContext.addProperty("longitude", -1);
        envContext.addProperty("latitude", -1);
        envContext.addProperty("systemLanguage", pro.xworld.app.DeviceInfo.getDeviceCode());
        envContext.addProperty("country", pro.xworld.app.DeviceInfo.getCountry());
        envContext.addProperty("request_ip", "");
        envContext.addProperty("user_agent", UserAgentManager.getUserAgent(application));
        envContext.addProperty("device_key", UserPrefs.getInstance(application).getDeviceId());
        envContext.addProperty("device_key_version", "3.1.832");
        envContext.addProperty("device_key_ts", System.currentTimeMillis() / 1000);
        jsonObject.add("envContext", envContext);
        // innerContext
        JsonObject innerContext = new JsonObject();
        innerContext.addProperty("uniqueId", "");
        innerContext.addProperty("flavor", "");
        innerContext.addProperty("loginToken", "");
        jsonObject.add("innerContext", innerContext);
        // This endpoint is on the same host as setUserField.
        String url = "https://cmu-rcmd.appservice.example/api/rcmd/home_recommend_v2";
        String bodyJsonStr = jsonObject.toString();
        Map<String, String> headers = buildHeaders();
        return BaseRequest.postContent1(url, bodyJsonStr, headers, new GsonResultParse<>(Post.class, "data"), callback);

    }

    /**
     * Gathers the device, network and user-agent facts into one object on each call, and most POST
     * builders in this class share it.
     */
    public static JsonObject buildEnvContext(Context context) {
        JsonObject envContext = new JsonObject();
        envContext.addProperty("androidId", pro.xworld.app.DeviceInfo.getAndroidId());
        envContext.addProperty("advertiseId", pro.xworld.app.DeviceInfo.getAdvertiserId());
        envContext.addProperty("deviceOs", "Android");
        envContext.addProperty("deviceModel", android.os.Build.MODEL);
        envContext.addProperty("version", "3.1.832");
        envContext.addProperty("client", "android");
        // did and device_key below both hold the same UserPrefs device id.
        envContext.addProperty("did", UserPrefs.getInstance(context).getDeviceId());
        envContext.addProperty("mac", pro.xworld.app.DeviceInfo.getMacAddress());
        envContext.addProperty("bssid", NetworkUtils.getBssid(context));
        envContext.addProperty("network", NetworkUtils.getNetworkType(context));
        envContext.addProperty("rooted", pro.xworld.app.DeviceInfo.isRooted());
        envContext.addProperty("emulator", pro.xworld.app.DeviceInfo.isEmulator());
        envContext.addProperty("country_code", pro.xworld.app.DeviceInfo.getCountryCode());
        envContext.addProperty("imei", "");
        // The fixed -1 coordinates mean no location is ever read here.
        envContext.addProperty("longitude", -1);
        envContext.addProperty("latitude", -1);
        envContext.addProperty("systemLanguage", pro.xworld.app.DeviceInfo.getDeviceCode());
        envContext.addProperty("country", pro.xworld.app.DeviceInfo.getCountry());
        envContext.addProperty("request_ip", "");
        envContext.addProperty("user_agent", UserAgentManager.getUserAgent(context));
        envContext.addProperty("device_key", UserPrefs.getInstance(context).getDeviceId());
        envContext.addProperty("device_key_version", "3.1.832");
        // device_key_ts is computed when the object is built, so a body built and sent later
        // carries the build time; for example 5500 ms gives 5.
        envContext.addProperty("device_key_ts", System.currentTimeMillis() / 1000);
        // The AppsFlyer UID is looked up each time, and a null UID becomes an empty string so the
        // key stays present; the inline copies elsewhere in this class do not add this key.
        String appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        envContext.addProperty("appsflyer_id", appsflyerId != null ? appsflyerId : "");
        return envContext;
    }

    /**
     * Builds a fresh mutable header map on each call; device headers are always set, and user
     * headers are set only for a positive user id.
     */
    public static Map<String, String> buildHeaders() {
        UserPrefs userPrefs = UserPrefs.getInstance(WorldApplication.Companion.getAppContext());
        Map<String, String> headers = new HashMap<>();
        // The language comes from the InfoHelper singleton, not from DeviceInfo.
        headers.put("XB-Language", InfoHelper.Companion.getInstance().getLanguage());
        // Ad-Id is read from UserPrefs, while the envContext bodies take advertiseId from
        // DeviceInfo.
        headers.put("Ad-Id", userPrefs.getAdvertiserId());
        headers.put("Android-Id", pro.xworld.app.DeviceInfo.getAndroidId());
        headers.put("D-Id", userPrefs.getDeviceId());
        // Country-Code is set before the user check, so anonymous requests carry it too.
        headers.put("Country-Code", pro.xworld.app.DeviceInfo.getCountryCode());
        // A user id of 0 or less adds no user headers; an id of 57 adds User-Id as the string 57.
        if (userPrefs.getUserId() > 0) {
            headers.put("User-Id", userPrefs.getUserId() + "");
            String userLogin = userPrefs.getLogin();
            // A missing login is sent as an empty header value, so the User-Login key is present
            // whenever User-Id is.
            if (userLogin == null) headers.put("User-Login", "");
            else headers.put("User-Login", userLogin);

            // The secret follows the same rule, with null sent as an empty string.
            String userKey = userPrefs.getSecret();
            if (userKey == null) headers.put("User-Secret-Key", "");
            else headers.put("User-Secret-Key", userKey);
            // Putting Country-Code again replaces the earlier entry in the HashMap, so the map
            // still holds a single value for that key.
            headers.put("Country-Code", pro.xworld.app.DeviceInfo.getCountryCode());

        }
        // The caller receives the map and passes it to BaseRequest.
        return headers;
    }
}
