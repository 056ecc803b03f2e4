/*
 * Answers calls that web pages make through the JavaScript bridge. Each public method tagged with
 * JsMethod is a handler that takes a JsRequest and reads its JSON params through JsonGetters. It
 * then does one job, such as reporting user or device data, launching a screen or another app, or
 * storing login state, and usually replies through the request's replier with a JsResponse success
 * or error. Most handlers that use the activity fetch it first and return without any reply when
 * it is null. Login state lives in UserPrefs: webLogin writes it, appLogin reads it back and
 * webLogout clears it through AppUtils. getSupportJsb finds the handlers by reflection over the
 * annotation, so any new public tagged method is listed automatically.
 */
package pro.xworld.app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.taltalor.app.ui.DappBrowserActivity;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;


import chrometab.ChromeTabLauncher;

import pro.xworld.app.WorldApplication;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.DeviceInfo;
import pro.xworld.app.net.base.GsonResultParse;
import pro.xworld.app.net.base.UserAgentManager;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.PostMedia;
import pro.xworld.app.net.bean.PostMeta;
import pro.xworld.app.net.bean.PostSummary;
import pro.xworld.app.net.bean.WebData;
import pro.xworld.app.ui.post.PostDetailActivity;
import pro.xworld.app.ui.post.PostVideoActivity;
import pro.xworld.app.ui.web.WebViewActivity;
import pro.xworld.app.utils.ClickWebPageHandler;
import pro.xworld.app.utils.NetworkUtils;
import pro.xworld.app.utils.EmulatorCheck;
import pro.xworld.app.utils.ShareUtils;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.utils.JsonGetters;
import pro.xworld.app.utils.StorageProvider;
import pro.xworld.app.utils.UrlUtils;
import pro.xworld.app.webview.jsbridge.JsMethod;
import pro.xworld.app.webview.jsbridge.JsProvider;
import pro.xworld.app.webview.jsbridge.JsRequest;
import pro.xworld.app.webview.jsbridge.JsResponse;
import pro.xworld.usagewindow.PackageUtils;

import api.ApiRequests;

/**
 * Methods exposed to web pages through the JavaScript bridge.
 */
public class AppJsProvider extends JsProvider {


    /**
     * 登录
     *
     * @param jsbRequest 参数
     */
    @JsMethod(name = "appLogin", permission = 255L)
    public void appLogin(JsRequest jsbRequest) {
        // Sends the stored login back to the page, but only when an activity is attached; without
        // one the page gets no answer at all.
        Context context = jsbRequest.getActivity();
        if (context == null) {
            return;
        }
        // Uses the application context, as webLogin does when it writes these same three values.
        UserPrefs userPrefs =UserPrefs.getInstance(context.getApplicationContext());
        JsonObject responseData = new JsonObject();
        responseData.addProperty("user_id", userPrefs.getUserId());
        String secret = userPrefs.getSecret();
        // A null secret or login is sent as an empty string, so the page gets a string rather than
        // JSON null for these keys.
        responseData.addProperty("secret_key", secret == null ? "" : secret);
        String login = userPrefs.getLogin();
        responseData.addProperty("user_login", login == null ? "" : login);
        JsResponse response = JsResponse.success(responseData);
        jsbRequest.getReplier().send(response);
    }

    /**
     * 判断应用是否已安装
     *
     * @param jsbRequest 参数
     */
    @JsMethod(name = "checkAppInstall", permission = 0L)
    public void checkAppInstall(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        // A missing packageName falls back to the null default given here, and TextUtils.isEmpty
        // treats null and an empty string alike, so both get error -1.
        String pkg = JsonGetters.getStringOrDefault(jsbRequest.getParams(), "packageName", null);
        if (TextUtils.isEmpty(pkg)) {
            JsResponse response = JsResponse.error(-1, "packageName is empty.");
            jsbRequest.getReplier().send(response);
            return;
        }
        // A package that is not installed is still a success reply, with installed set to false;
        // only an empty name is an error.
        boolean installed = PackageUtils.isInstalled(activity, pkg);
        JsonObject responseData = new JsonObject();
        responseData.addProperty("installed", installed);
        JsResponse response = JsResponse.success(responseData);
        jsbRequest.getReplier().send(response);
    }

    /**
     * Reports three separate VPN probes side by side, each exactly as EmulatorCheck returns it;
     * getAccountJson repeats the same three keys inside device_info. This handler needs no
     * activity, so it always replies.
     */
    @SuppressWarnings("unused")
    @JsMethod(name = "checkVpn")
    public void checkVpn(JsRequest jsbRequest) {
        JsonObject responseData = new JsonObject();
        responseData.addProperty("check_type_vpn", EmulatorCheck.isTypeVpn());
        responseData.addProperty("check_ni_name", EmulatorCheck.getNetworkInterfaceName());
        responseData.addProperty("check_transport_vpn", EmulatorCheck.isTransportVpn());
        JsResponse response = JsResponse.success(responseData);
        jsbRequest.getReplier().send(response);
    }

    /**
     * 获取基本参数
     *
     * @param request 请求
     */
    @JsMethod(name = "environment")
    public void environment(JsRequest request) {
        Context context = request.getActivity();

        // Builds one flat JSON object of app, locale, device, network and attribution fields;
        // pages read these key names, so renaming a key breaks existing callers.
        JsonObject responseData = new JsonObject();
        // 版本号
        responseData.addProperty("version", "3.1.832");
        // 广告id
        responseData.addProperty("adid", UserPrefs.getInstance(context).getAdvertiserId());
        // 时区
        String timezone = DeviceInfo.getTimeZoneId();
        responseData.addProperty("timezone", timezone);
        // 系统语言
        responseData.addProperty("language", DeviceInfo.getDeviceCode());
        // 国家
        responseData.addProperty("country", DeviceInfo.getSimCountry());
        // 国家代码
        responseData.addProperty("country_code", DeviceInfo.getCountryCode());
        // did
        String did = UserPrefs.getInstance(context).getDeviceId();
        responseData.addProperty("did", did);
        // 平台信息
        responseData.addProperty("os", "Android");
        responseData.addProperty("client", "android");
        // BSSID
        String bssid = NetworkUtils.getBssid(context);
        responseData.addProperty("bssid", bssid);
        // 手机统计信息
        responseData.addProperty("manufacturer", Build.MANUFACTURER);
        responseData.addProperty("model", Build.MODEL);
        responseData.addProperty("mac", DeviceInfo.getMacAddress());
        // 网络类型
        responseData.addProperty("network", NetworkUtils.getNetworkType(context));
        // 设备是否root
        responseData.addProperty("rooted", DeviceInfo.isRooted());
        // 是否模拟器
        responseData.addProperty("emulator", DeviceInfo.isEmulator());
        // 冷启动
        long ts = StorageProvider.INSTANCE.getH5Store().getLong("cold_start_ts");
        // Passes through, unchanged, the long stored under cold_start_ts in the H5 store.
        responseData.addProperty("cold_start", ts);
        //appsFlyer id
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        // A null AppsFlyer ID is replaced by an empty string, so the key always holds a string.
        if (appsFlyerUID == null) {
            appsFlyerUID = "";
        }
        responseData.addProperty("appsflyer_id", appsFlyerUID);
        // 包名
        responseData.addProperty("packageName", context.getPackageName());

        //deepLink参数
        responseData.addProperty("deeplink_offer_task_id", UserPrefs.getInstance(context).getDeepLinkOfferId());
        // Deep-link offer and product IDs are sent exactly as they were saved in UserPrefs.
        responseData.addProperty("deeplink_product_id", UserPrefs.getInstance(context).getDeepLinkProductId());

        //android id
        responseData.addProperty("android_id", DeviceInfo.getAndroidId());

        // Always replies with success, because none of the lookups above is checked for failure.
        JsResponse response = JsResponse.success(responseData);
        request.getReplier().send(response);
    }

    /**
     * Fetches the current Firebase Messaging push token asynchronously and, only when the task
     * succeeds, reports it through ApiRequests.sendPushId with no callback. A failed fetch is
     * dropped with no retry and no reply. webLogin calls this after saving a new login.
     */
    public final void registerPushToken() {
        // 获取推送 token 并上报
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // getResult is read only after isSuccessful, because on a failed task the
                        // Tasks API throws instead of returning a value.
                        String token = task.getResult();
                        ApiRequests.sendPushId(token, null);
                    }
                });
    }

    /**
     * 获取账户json
     *
     * @param jsbRequest 请求
     */
    @JsMethod(name = "getAccountJson")
    public void getAccountJson(JsRequest jsbRequest) {
        Context context = jsbRequest.getActivity();

        // Builds the account payload: top-level app and locale fields, plus two nested objects,
        // device_info and network_info, that are attached at the end.
        JsonObject responseData = new JsonObject();
        // user_tag, product, app_ver and remote_ip are fixed values, not read from the device.
        responseData.addProperty("user_tag", "lumacraft");
        responseData.addProperty("adid", DeviceInfo.getAdvertiserId());
        responseData.addProperty("did", UserPrefs.getInstance(context).getDeviceId());
        responseData.addProperty("app_ver", "3.1.832");
        // os_ver is the Android release string with an android_ prefix; for example, release 13
        // gives android_13.
        responseData.addProperty("os_ver", "android_" + Build.VERSION.RELEASE);
        responseData.addProperty("product", "lumacraft");
        responseData.addProperty("network", NetworkUtils.getNetworkType(context));
        responseData.addProperty("sys_lang", DeviceInfo.getDeviceCode());
        responseData.addProperty("sys_country", DeviceInfo.getSimCountry());
        responseData.addProperty("remote_ip", "");
        // 包名
        responseData.addProperty("package_name", context.getPackageName());
        // UA || useragent
        responseData.addProperty("user_agent", UserAgentManager.getUserAgent(context));
        // 是否审核模式
        responseData.addProperty("reviewing", DeviceInfo.isReviewEnabled());
        //appsFlyer id
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        if (appsFlyerUID == null) {
            appsFlyerUID = "";
        }
        responseData.addProperty("appsflyer_id", appsFlyerUID);

        // 设备信息
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("device_model", Build.MODEL);
        deviceInfo.addProperty("country_code", DeviceInfo.getCountryCode());
        deviceInfo.addProperty("mac_addr", DeviceInfo.getMacAddress());
        deviceInfo.addProperty("android_id", DeviceInfo.getAndroidId());
        deviceInfo.addProperty("installer", DeviceInfo.getInstallerPackage());
        // is_emulator comes from the reason string: any non-empty reason gives true, and null or
        // empty gives false, so the two keys always agree.
        String reason = EmulatorCheck.getEmulatorReason();
        deviceInfo.addProperty("is_emulator", !TextUtils.isEmpty(reason));
        deviceInfo.addProperty("emulator_reason", reason);
        deviceInfo.addProperty("is_rooted", EmulatorCheck.isRooted());
        // vpn 检测
        deviceInfo.addProperty("check_type_vpn", EmulatorCheck.isTypeVpn());
        deviceInfo.addProperty("check_ni_name", EmulatorCheck.getNetworkInterfaceName());
        deviceInfo.addProperty("check_transport_vpn", EmulatorCheck.isTransportVpn());
        deviceInfo.addProperty("manufacturer", Build.MANUFACTURER);

        // 网络信息
        JsonObject networkInfo = new JsonObject();
        networkInfo.addProperty("bssid", NetworkUtils.getBssid(context));
        // local_addrs is always sent empty; only the BSSID and operator fields carry real values
        // here.
        networkInfo.addProperty("local_addrs", "");
        networkInfo.addProperty("operator_id", DeviceInfo.getNetworkOperator());
        networkInfo.addProperty("operator_name", DeviceInfo.getNetworkOperatorName());
        // device_info and network_info are nested objects, not flattened, so pages must read
        // fields such as device_info.android_id one level down.
        responseData.add("device_info", deviceInfo);
        responseData.add("network_info", networkInfo);

        JsResponse response = JsResponse.success(responseData);
        jsbRequest.getReplier().send(response);
    }

    /**
     * 获取支持的 jsb 调用列表
     *
     * @param jsbRequest 请求
     */
    @JsMethod(name = "getSupportJsb", permission = 0L)
    public void getSupportJsb(JsRequest jsbRequest) {
        JsonObject responseData = new JsonObject();
        // getClass gives the runtime class, so a subclass's tagged methods are listed too.
        // getMethods returns only public methods, including inherited ones, so a non-public tagged
        // method would not appear.
        Class<?> cls = getClass();
        Method[] methodArray = cls.getMethods();
        StringBuilder sb = new StringBuilder();
        // Java does not specify the order in which getMethods returns methods, so pages must not
        // rely on the order of names in the list.
        for (Method method : methodArray) {
            JsMethod anno = method.getAnnotation(JsMethod.class);
            if (anno != null) {
                String name = anno.name();
                // A comma goes before every name except the first; for example, handlers a, b and
                // c give "a,b,c". With no tagged method the list is an empty string.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(name);
            }
        }
        responseData.addProperty("jsbList", sb.toString());
        JsResponse response = JsResponse.success(responseData);
        jsbRequest.getReplier().send(response);
    }

    @JsMethod(name = "openChromeTab", permission = 0L)
    public void openChromeTab(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        JsonObject requestData = jsbRequest.getParams();
        String uriStr = JsonGetters.getStringOrDefault(requestData, "url", null);
        if (TextUtils.isEmpty(uriStr)) {
            JsResponse response = JsResponse.error(-1, "url is empty.");
            jsbRequest.getReplier().send(response);
            return;
        }
        // need_session defaults to true and flag_multiple_tasks defaults to 0. Only the value 1
        // turns on multiTask, so 2 or -1 behave like 0.
        boolean needSession = JsonGetters.getBooleanOrDefault(requestData, "need_session", true);
        int secondFlag = JsonGetters.getIntOrDefault(requestData, "flag_multiple_tasks", 0);
        boolean multiTask = secondFlag == 1;
        // Only http and https URLs go to the Chrome tab launcher; any other scheme gets error -1
        // and nothing opens. Success is sent as soon as open returns, without waiting for the tab.
        if (URLUtil.isHttpUrl(uriStr) || URLUtil.isHttpsUrl(uriStr)) {
            ChromeTabLauncher launcher = ChromeTabLauncher.getInstance(activity);
            launcher.open(activity, uriStr, needSession, multiTask);
            JsResponse response = JsResponse.success(null);
            jsbRequest.getReplier().send(response);
        } else {
            JsResponse response = JsResponse.error(-1, "open error.");
            jsbRequest.getReplier().send(response);
        }
    }

    @JsMethod(name = "openDappBrowser", permission = 0L)
    public void openDappBrowser(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        JsonObject requestData = jsbRequest.getParams();
        String uriStr = JsonGetters.getStringOrDefault(requestData, "url", null);
        if (TextUtils.isEmpty(uriStr)) {
            JsResponse response = JsResponse.error(-1, "url is empty.");
            jsbRequest.getReplier().send(response);
            return;
        }

        // Both url and network are required, and each has its own error -1 message so the page can
        // tell which one was absent. The URL scheme is not checked here.
        String network = JsonGetters.getStringOrDefault(requestData, "network", null);
        if (TextUtils.isEmpty(network)) {
            JsResponse response = JsResponse.error(-1, "network is empty.");
            jsbRequest.getReplier().send(response);
            return;
        }

        // The companion factory receives the URL and network name exactly as the page sent them.
        activity.startActivity(DappBrowserActivity.Companion.createIntent(activity, uriStr, network));

        JsResponse response = JsResponse.success(new JsonObject());
        jsbRequest.getReplier().send(response);
    }

    @JsMethod(name = "openOutsideAppWithUri", permission = 0L)
    public void openOutsideAppWithUri(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        JsonObject requestData = jsbRequest.getParams();
        String uriStr = JsonGetters.getStringOrDefault(requestData, "url", null);
        if (TextUtils.isEmpty(uriStr)) {
            JsResponse response = JsResponse.error(-1, "url is empty.");
            jsbRequest.getReplier().send(response);
            return;
        }

        // open_browser defaults to false and is passed unchanged to every UrlUtils open call
        // below.
        boolean openBrowser = JsonGetters.getBooleanOrDefault(requestData, "open_browser", false);

        // The packages element is turned into text with toString and then passed through
        // AppUtils.unquote. When the key is absent, get returns null and toString throws; that is
        // caught and leaves packagesJson null, which selects the single-package branch.
        String packagesJson = null;
        try {
            packagesJson = AppUtils.unquote(requestData.get("packages").toString());
        } catch (Exception ignored) {
        }
        // A non-empty value is parsed as a String-to-String map. A JSON null or an empty map gives
        // error -2, while malformed JSON makes Gson throw out of this handler without a reply.
        if (!TextUtils.isEmpty(packagesJson)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            Map<String, String> packages = gson.fromJson(packagesJson, type);
            if (packages == null || packages.isEmpty()) {
                JsResponse response = JsResponse.error(-2, "packages parse are empty.");
                jsbRequest.getReplier().send(response);
                return;
            }
            // Error codes used here: -1 for a missing url, -2 for an unusable packages map, and -3
            // when UrlUtils reports the open failed.
            boolean success = UrlUtils.openWithPackages(activity, packages, uriStr, openBrowser);
            if (success) {
                JsResponse response = JsResponse.success(null);
                jsbRequest.getReplier().send(response);
            } else {
                JsResponse response = JsResponse.error(-3, "open error.");
                jsbRequest.getReplier().send(response);
            }
        } else {
            try {
                // Without packages, a non-empty pkg, with an optional cls that defaults to empty,
                // targets one app. Any exception while reading pkg, such as a missing key, skips
                // to the generic open below instead of replying with an error.
                String pkg = AppUtils.unquote(requestData.get("pkg").toString());
                if (!TextUtils.isEmpty(pkg)) {
                    String cls = "";
                    try {
                        cls = AppUtils.unquote(requestData.get("cls").toString());
                    } catch (Exception ignored) {
                    }
                    boolean success = UrlUtils.openWithPackage(activity, pkg, cls, uriStr, openBrowser);
                    if (success) {
                        JsResponse response = JsResponse.success(null);
                        jsbRequest.getReplier().send(response);
                    } else {
                        JsResponse response = JsResponse.error(-3, "open error.");
                        jsbRequest.getReplier().send(response);
                    }
                    // Returns here so that the generic fallback below does not also run and send a
                    // second reply.
                    return;
                }
            } catch (Exception ignored) {
            }
            // Fallback when neither packages nor pkg is usable: an empty package and class are
            // passed, and UrlUtils chooses the target from the URL.
            boolean success = UrlUtils.openWithPackage(activity, "", "", uriStr, openBrowser);
            if (success) {
                JsResponse response = JsResponse.success(null);
                jsbRequest.getReplier().send(response);
            } else {
                JsResponse response = JsResponse.error(-3, "open error.");
                jsbRequest.getReplier().send(response);
            }
        }
    }

    @JsMethod(name = "openPost", permission = 0L)
    public void openPost(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        JsonObject requestData = jsbRequest.getParams();
        // read_src defaults to 0 and is forwarded only to the video screen.
        int readSrc = JsonGetters.getIntOrDefault(requestData, "read_src", 0);

        JsonElement postObj = requestData.get("post");
        // The post is parsed with the shared Gson instance from GsonResultParse, so field mapping
        // follows that instance's configuration.
        FeedsPost post = GsonResultParse.gson.fromJson(postObj, FeedsPost.class);
        PostMeta meta = post.getPostMeta();
        if (meta != null) {
            PostSummary postSummary = post.getPostSummary();
            PostMedia video = postSummary != null ? postSummary.getVideo() : null;
            int newShowType = meta.getMediaShowType();
            // Show type 1 with a video in the summary opens the video screen. Every other case,
            // including type 1 without a video, opens the detail screen.
            if (newShowType == 1 && video != null) {
                Intent intent = PostVideoActivity.Companion.createIntent(activity, meta.getPostId(), video, readSrc, meta.getLang());
                activity.startActivity(intent);
            } else {
                // After the remap, the detail screen gets show_type; for example, 2 becomes 1,
                // while 0 and 3 pass through unchanged.
                int flag = meta.getMediaShowType();
                // 类型 2 按类型 1 展示
                if (flag == 2) {
                    flag = 1;
                }
                Intent intent = new Intent(activity, PostDetailActivity.class);
                intent.putExtra("post_id", meta.getPostId());
                intent.putExtra("show_type", flag);
                intent.putExtra("post_lang", meta.getLang());
                activity.startActivity(intent);
            }
        }

        // Success is sent whether or not a screen was started, including when the post has no
        // meta.
        JsResponse response = JsResponse.success(new JsonObject());
        jsbRequest.getReplier().send(response);
    }

    @JsMethod(name = "openTransparentWebView", permission = 0L)
    public void openTransparentWebView(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        JsonObject requestData = jsbRequest.getParams();
        String uri = JsonGetters.getStringOrDefault(requestData, "url", null);
        // URLUtil.isValidUrl is false for null and for strings that lack a scheme it recognises;
        // both cases get the same "url is empty." error.
        if (!URLUtil.isValidUrl(uri)) {
            JsResponse response = JsResponse.error(-1, "url is empty.");
            jsbRequest.getReplier().send(response);
            return;
        }

        // A null intent from the handler means nothing is launched, but the page still receives
        // success.
        Intent intent = ClickWebPageHandler.INSTANCE.createTransparentWebViewIntent(activity, uri, false);
        if (intent != null) {
            activity.startActivity(intent);
        }

        JsResponse response = JsResponse.success(new JsonObject());
        jsbRequest.getReplier().send(response);
    }

    /**
     * 外部浏览器打开
     *
     * @param jsbRequest 请求
     */
    @JsMethod(name = "openUrlOutSide", permission = 0L)
    public void openUrlOutSide(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        JsonObject requestData = jsbRequest.getParams();
        String uriStr = JsonGetters.getStringOrDefault(requestData, "url", null);
        if (TextUtils.isEmpty(uriStr)) {
            JsResponse response = JsResponse.error(-1, "url is empty.");
            jsbRequest.getReplier().send(response);
            return;
        }
        // Here a failed open reports -1, whereas openOutsideAppWithUri reports -3 for the same
        // outcome.
        boolean success = UrlUtils.openOutside(activity, uriStr);
        if (success) {
            JsResponse response = JsResponse.success(null);
            jsbRequest.getReplier().send(response);
        } else {
            JsResponse response = JsResponse.error(-1, "open error.");
            jsbRequest.getReplier().send(response);
        }
    }

    @JsMethod(name = "openWebView", permission = 0L)
    public void openWebView(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }

        JsonObject requestData = jsbRequest.getParams();
        String uri = JsonGetters.getStringOrDefault(requestData, "url", null);
        if (!URLUtil.isValidUrl(uri)) {
            JsResponse response = JsResponse.error(-1, "url is empty.");
            jsbRequest.getReplier().send(response);
            return;
        }

        // Defaults when a key is absent: title null, fullscreen off, light status bar off, title
        // bar and progress bar shown, not trusted, close not pinned, multiple tasks 0 and
        // orientation 1. Game name and pid default to empty strings.
        String title = JsonGetters.getStringOrDefault(requestData, "title", null);
        boolean fullscreen = JsonGetters.getBooleanOrDefault(requestData, "page_fullscreen", false);
        boolean statusbarLight = JsonGetters.getBooleanOrDefault(requestData, "page_statusbar_light", false);
        boolean showTitleBar = JsonGetters.getBooleanOrDefault(requestData, "page_titlebar", true);
        boolean showProgressBar = JsonGetters.getBooleanOrDefault(requestData, "page_progressbar", true);
        boolean trusted = JsonGetters.getBooleanOrDefault(requestData, "trusted", false);
        boolean pinClose = JsonGetters.getBooleanOrDefault(requestData, "pin_close", false);
        int multipleTasks = JsonGetters.getIntOrDefault(requestData, "flag_multiple_tasks", 0);
        int orientation = JsonGetters.getIntOrDefault(requestData, "screen_orientation", 1);

        String gameName = JsonGetters.getStringOrDefault(requestData, "game_name", "");
        String gamePid = JsonGetters.getStringOrDefault(requestData, "game_pid", "");

        WebData webData = new WebData();
        // The URL is expanded through ClickWebPageHandler.toFullUrl before it is stored, so the
        // page that opens can differ from the string the caller sent.
        webData.setUrl(ClickWebPageHandler.toFullUrl(uri));
        webData.setTitle(title);
        webData.setFullscreen(fullscreen);
        webData.setStatusbarLight(statusbarLight);
        webData.setShowTitleBar(showTitleBar);
        webData.setShowProgressBar(showProgressBar);
        webData.setTrusted(trusted);
        webData.setPinClose(pinClose);
        webData.setMultipleTasks(multipleTasks);
        webData.setOrientation(orientation);
        webData.setGameName(gameName);
        webData.setGamePid(gamePid);

        // As with the transparent view, a null intent launches nothing, yet the reply below is
        // still success.
        Intent intent = WebViewActivity.buildIntentFromData(activity, webData);
        if (intent != null) {
            activity.startActivity(intent);
        }

        JsResponse response = JsResponse.success(new JsonObject());
        jsbRequest.getReplier().send(response);
    }

    /**
     * 预加载链接
     *
     * @param webRequest 请求
     */
    @JsMethod(name = "preloadLink")
    public void preloadLink(JsRequest webRequest) {
        // Needs no activity. The URL goes to the shared WebViewPool as read, so a missing
        // preload_url reaches it as null, and success is sent without waiting for the preload.
        JsonObject reqData = webRequest.getParams();
        String url = JsonGetters.getStringOrDefault(reqData, "preload_url", null);

        pro.xworld.app.webview.cacheload.WebViewPool.getInstance().preloadUrl(url);

        JsResponse response = JsResponse.success(null);
        webRequest.getReplier().send(response);
    }

    @JsMethod(name = "share", permission = 0L)
    public void share(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        JsonObject requestData = jsbRequest.getParams();
        String channel = JsonGetters.getStringOrDefault(requestData, "channel", null);
        String url = JsonGetters.getStringOrDefault(requestData, "url", null);
        String text = JsonGetters.getStringOrDefault(requestData, "text", null);
        String title = JsonGetters.getStringOrDefault(requestData, "title", null);
        // When url is absent, text is shared in its place; for example, a request with only text
        // "hi" shares "hi". The title is passed along unchanged.
        if (url == null) {
            url = text;
        }
        // Nothing is sent back through the replier, unlike most handlers.
        ShareUtils.shareTo(activity, channel, title, url);
    }

    /**
     * 网页登录
     *
     * @param jsbRequest 请求
     */
    @JsMethod(name = "webLogin", permission = 0L)
    public void webLogin(JsRequest jsbRequest) {
        Context context = jsbRequest.getActivity();
        if (context == null) {
            return;
        }
        JsonObject requestData = jsbRequest.getParams();

        // A missing or non-positive user_id returns before anything is saved, and no reply is
        // sent.
        long userId = JsonGetters.getLongOrDefault(requestData, "user_id", 0L);
        if (userId <= 0) {
            return;
        }
        // 判断是否第一次注册
        boolean isRegistered = UserPrefs.getInstance(context.getApplicationContext()).isLoggedIn();
        String secretKey = JsonGetters.getStringOrDefault(requestData, "secret_key", null);
        String login = JsonGetters.getStringOrDefault(requestData, "user_login", null);
        // isLoggedIn was read before these setters run. Reading it afterwards would always see the
        // new user, and registration would never be reported.
        UserPrefs.getInstance(context.getApplicationContext()).setUserId(userId);
        UserPrefs.getInstance(context.getApplicationContext()).setSecret(secretKey);
        UserPrefs.getInstance(context.getApplicationContext()).setLogin(login);
        // After the three values are stored, the app-wide login state is refreshed and the push
        // token is reported again.
        WorldApplication.Companion.getInstance().updateLoginState(false);
        registerPushToken();
        // A later webLogin on an install that was already logged in, even with a different
        // user_id, returns here and skips the registration report.
        if (isRegistered) {
            return;
        }
        // 上报注册
        ApiRequests.registerTaskReport(null);
    }

    @JsMethod(name = "webLogout", permission = 0L)
    public void webLogout(JsRequest jsbRequest) {
        Activity activity = jsbRequest.getActivity();
        if (activity == null) {
            return;
        }
        // Clears stored user data through AppUtils; like webLogin, it sends no reply to the page.
        AppUtils.clearUserData(activity);
    }
}
