/*
 * Extends the account web view with a JavaScript bridge whose @JsMethod handlers web pages call by
 * name. Each handler reads the request's JSON params, acts through native helpers (dialogs,
 * activities, storage, network, Drive, biometrics, usage windows), and usually answers through
 * request.getReplier(). Calls that lack the overlay, usage-stats or screen-capture permission are
 * parked in pendingWindowCall or pendingCaptureCall. onActivityResult replays them once the grant
 * arrives and stores the capture grant in resultCode and resultData. bindHost must run with a
 * non-null activity to create usageWindowHelper and driveManager. Without them, the handlers that
 * need these helpers reply with an error or return silently.
 */
package pro.xworld.app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.xworld.free.welfare.game.app.io.R;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import host.ActivityResultHost;

import pro.xworld.app.DeviceInfo;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.WorldApplication;
import pro.xworld.app.biometric.BiometricAuth;
import pro.xworld.app.biometric.BiometricChecker;
import pro.xworld.app.biometric.BiometricCreator;
import pro.xworld.app.detection.callback.DetectionProcessor;
import pro.xworld.app.net.bean.LoginResult;
import pro.xworld.app.net.bean.PaySuccessInfo;
import pro.xworld.app.net.bean.WebData;
import pro.xworld.app.net.normal.BaseResponse;
import pro.xworld.app.networld.global.GlobalNetHelper;
import pro.xworld.app.notify.SAUtils;
import pro.xworld.app.pay.PayConfirmDialog;
import pro.xworld.app.pay.PayPasswordDialog;
import pro.xworld.app.pay.XWorldBindActivity;
import pro.xworld.app.pay.XWorldPayActivityIn;
import pro.xworld.app.ui.BaseActivity;
import pro.xworld.app.ui.game.GameActivity;
import pro.xworld.app.ui.wallet.WalletGuideDialog;
import pro.xworld.app.ui.web.WebViewActivity;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.utils.ClickWebPageHandler;
import pro.xworld.app.utils.DriveManager;
import pro.xworld.app.utils.GoogleAccountHelper;
import pro.xworld.app.utils.InfoHelper;
import pro.xworld.app.utils.PictureHelper;
import pro.xworld.app.utils.PreferenceUtils;
import pro.xworld.app.utils.StorageProvider;
import pro.xworld.app.utils.UrlUtils;
import pro.xworld.app.views.PermissionDialog;
import pro.xworld.app.webview.jsbridge.JsMethod;
import pro.xworld.app.webview.jsbridge.JsRequest;
import pro.xworld.app.webview.jsbridge.JsResponse;
import pro.xworld.app.webview.webcreator.WebViewListenerAdapter;
import pro.xworld.usagewindow.PackageUtils;
import pro.xworld.usagewindow.UsageWindowHelper;
import pro.xworld.usagewindow.usagereport.UsageReportHelper;

import static pro.xworld.app.utils.JsonGetters.getBooleanOrDefault;
import static pro.xworld.app.utils.JsonGetters.getIntOrDefault;
import static pro.xworld.app.utils.JsonGetters.getLongOrDefault;
import static pro.xworld.app.utils.JsonGetters.getStringOrDefault;

public class AppWebView extends AccountWebView {
    /**
     * Set to true only by jumpEarnBuildPage when it writes nickname and avatar into InfoHelper.
     * destroy clears those two values only when this flag shows this view wrote them.
     */
    public boolean hasEarnBuildInfo = false;
    /**
     * Boxed so that null means no screen-capture grant has been stored yet. It is set only when
     * the capture request returns RESULT_OK. openAppCaptureTask shows the permission dialog while
     * it or resultData is null.
     */
    public Integer resultCode;
    /**
     * The Intent from a successful screen-capture grant. It is kept with resultCode and passed to
     * startCapture on every later capture call, so the user is asked only once per view.
     */
    public Intent resultData;
    /**
     * Created lazily by whichever of attachContext or bindHost runs first. The null check in both
     * places keeps the bridge from being registered twice.
     */
    public JsProvider jsProvider;
    /**
     * Exists only after bindHost received a non-null activity. While it is null, the window and
     * capture handlers reply "webview destroyed."
     */
    public UsageWindowHelper usageWindowHelper;
    /**
     * An openAppTask request waiting for overlay or usage-stats permission. onActivityResult
     * replays it once isFullyGranted is true, and destroy closes its replier.
     */
    public JsRequest pendingWindowCall;
    /**
     * An openAppCaptureTask request waiting for a usage permission or the screen-capture grant. It
     * is replayed or answered in onActivityResult and closed in destroy.
     */
    public JsRequest pendingCaptureCall;
    /**
     * Created in bindHost together with usageWindowHelper. It receives every activity result and
     * the appear/disappear hooks so that Drive sign-in can resume or reset.
     */
    public DriveManager driveManager;

    public AppWebView(Context context) {
        super(context);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachContext(Context context) {
        // attachContext can run without bindHost, so the bridge is created here as well. Pages
        // then have the handlers even when no host activity has been bound.
        super.attachContext(context);

        if (jsProvider == null) {
            jsProvider = new JsProvider();
            addJsBridge("xworld", jsProvider);
        }
    }

    @Override
    public void startLoad(String url) {
        super.startLoad(url);
        // Assigned after super.startLoad, so the inherited startOriginUrl holds the URL most
        // recently passed to this method.
        startOriginUrl = url;
    }

    public void notifyAppear() {
        // The appear event goes to the page only when it has finished loading. A page that is
        // still loading does not receive it. The Drive resume below runs in either case.
        if (!this.isLoading()) {
            JSONObject data = new JSONObject();
            try {
                data.put("user_id", UserPrefs.getInstance(getContext()).getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callJs("vnnative.onappear", data.toString());
        }
        if (driveManager != null) {
            driveManager.resumeAfterSignIn();
        }
    }

    @Override
    public void destroy() {
        // super.destroy runs first. Then each parked request has its replier closed and its field
        // cleared, so a later onActivityResult finds nothing to replay into this view.
        super.destroy();
        if (pendingWindowCall != null) {
            pendingWindowCall.getReplier().close();
            pendingWindowCall = null;
        }

        if (pendingCaptureCall != null) {
            pendingCaptureCall.getReplier().close();
            pendingCaptureCall = null;
        }

        // Only values this view wrote are cleared. Blanking nickname and avatar without the flag
        // would wipe values that other code stored in the shared InfoHelper.
        if (hasEarnBuildInfo) {
            InfoHelper.Companion.getInstance().setNickname("");
            InfoHelper.Companion.getInstance().setAvatarUrl("");
            hasEarnBuildInfo = false;
        }
    }

    @Override
    public void sendOnDisappear() {
        // Lets the Drive manager drop an authorization that was left unfinished when the page went
        // away.
        super.sendOnDisappear();
        if (driveManager != null) {
            driveManager.resetAuthorizingIfCancelled();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result first, so its own grant state is current before
        // isFullyGranted is checked below.
        if (usageWindowHelper != null) {
            usageWindowHelper.onActivityResult(requestCode, resultCode, data);
            // Only the overlay and usage-stats request codes can complete the usage permissions. A
            // success is reported to analytics before any parked call is replayed.
            if ((requestCode == usageWindowHelper.getOverlayRequestCode() || requestCode == usageWindowHelper.getUsageStatsRequestCode())) {
                if (usageWindowHelper.isFullyGranted()) {
                    SAUtils.INSTANCE.reportClick("appHome", "float_permission", "float_permission_success");
                    // At most one parked call is replayed per result, and the window call takes
                    // priority. If both are parked, the capture call stays parked until a later
                    // grant result.
                    if (pendingWindowCall != null) {
                        if (jsProvider != null) {
                            jsProvider.openAppTask(pendingWindowCall);
                        }
                        pendingWindowCall = null;
                    } else if (pendingCaptureCall != null) {
                        if (jsProvider != null) {
                            jsProvider.openAppCaptureTask(pendingCaptureCall);
                        }
                        pendingCaptureCall = null;
                    }
                }
            }
        }
        // result of the screen capture permission request
        if (requestCode == 0xcb) {
            // Storing the grant before the replay matters. openAppCaptureTask tests resultCode and
            // resultData for null and would otherwise show the permission dialog again.
            if (resultCode == Activity.RESULT_OK) {
                this.resultCode = resultCode;
                this.resultData = data;
                if (pendingCaptureCall != null) {
                    if (jsProvider != null) {
                        jsProvider.openAppCaptureTask(pendingCaptureCall);
                    }
                    pendingCaptureCall = null;
                }
            } else {
                // On denial the parked capture call gets an error reply here. Its replier is then
                // closed just below.
                if (pendingCaptureCall != null) {
                    pendingCaptureCall.getReplier().send(JsResponse.error(-1, "no permission."));
                }
            }

            // After a successful grant the field is already null, so this block only closes the
            // replier of a denied call.
            if (pendingCaptureCall != null) {
                pendingCaptureCall.getReplier().close();
                pendingCaptureCall = null;
            }
        }
        if (driveManager != null) {
            // Drive gets every result regardless of code, so its sign-in flow can finish even when
            // one of the codes above also matched.
            driveManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void bindHost(Activity activity, View parent, ProgressBar progressBar, Intent intent) {
        // The provider is created here too in case attachContext was never called. The helpers
        // below need an activity and stay null when none is given.
        super.bindHost(activity, parent, progressBar, intent);
        if (jsProvider == null) {
            jsProvider = new JsProvider();
            addJsBridge("xworld", jsProvider);
        }
        if (activity != null) {
            usageWindowHelper = new UsageWindowHelper(activity, this);
            // Registering this view for both usage request codes is what routes those results back
            // into onActivityResult. A host that is not an ActivityResultHost gets no registration
            // here.
            if (activity instanceof ActivityResultHost) {
                ((ActivityResultHost) activity).registerActivityResultListener(usageWindowHelper.getOverlayRequestCode(), this);
                ((ActivityResultHost) activity).registerActivityResultListener(usageWindowHelper.getUsageStatsRequestCode(), this);
            }
            driveManager = new DriveManager(activity, this);
        }
        // Must come after the helper is created. setUsageWindowData does nothing while
        // usageWindowHelper is null.
        setUsageWindowData(intent);
    }

    private void setUsageWindowData(Intent intent) {
        // A null helper or intent makes this a no-op, so the target intent is kept only from a
        // bind that had both.
        if (usageWindowHelper != null && intent != null) {
            usageWindowHelper.setTargetIntent(intent);
        }
    }

    public final void openAppHomeAndFinish(JsRequest request) {
        // Falls back to the view's own activity when the request carries none. The method returns
        // with nothing done when neither exists.
        Activity activity = request.getActivity();
        if (activity == null) {
            activity = getActivity();
            if (activity == null) return;
        }
        // finishGame stores relay_data here just before calling this method. For example,
        // relay_data "" shows the get_score_failed toast and finishes without opening the popup
        // page.
        if (TextUtils.isEmpty(InfoHelper.Companion.getInstance().getExtraInfo())) {
            Toast.makeText(activity, R.string.get_score_failed, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        final String url = InfoHelper.Companion.getInstance().getPvpPopupUrl();
        // The popup page is started only when the helper returns an intent. The current activity
        // is finished in either case.
        Intent intentHome = ClickWebPageHandler.INSTANCE.createTransparentWebViewIntent(activity, url, false);
        if (intentHome != null) {
            activity.startActivity(intentHome);
        }
        activity.finish();
    }

    /**
     * An inner class, so handlers reach the view's helpers, pending fields and listeners directly.
     * Most handlers return without a reply when the request has no activity. Several handlers that
     * start a screen, set a result or finish the activity also send no reply.
     */
    public class JsProvider extends AccountJsProvider {
        @JsMethod(name = "initFrameFinished")
        public void initFrameFinished(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();
            // The progress bar is hidden only when the page reports frame_inited and the view is
            // in full-progress mode. The success reply is sent either way.
            boolean frameInited = getBooleanOrDefault(params, "frame_inited", false);
            if (frameInited && AppWebView.this.fullProgressMode) {
                if (AppWebView.this.progressBar != null) {
                    AppWebView.this.progressBar.setVisibility(GONE);
                }
            }
            request.getReplier().send(JsResponse.success(new JsonObject()));
        }

        @JsMethod(name = "getPartnerParm")
        public void getPartnerParm(JsRequest request) {
            // Reads the relay data and score that finishGame stored, then clears them. For
            // example, a second call after one finished game returns empty strings.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("relay_data", InfoHelper.Companion.getInstance().getExtraInfo());
            jsonObject.addProperty("score", InfoHelper.Companion.getInstance().getExtraData());
            jsonObject.addProperty("is_test", false);
            JsResponse response = JsResponse.success(jsonObject);
            request.getReplier().send(response);
            InfoHelper.Companion.getInstance().setExtraInfo("");
            InfoHelper.Companion.getInstance().setExtraData("");
        }

        @JsMethod(name = "back", permission = 0L)
        public void goBack(JsRequest request) {
            // Does not navigate. It only tells WebViewListenerAdapter listeners to resume and
            // replies success.
            for (XWebViewListener l : AppWebView.this.listeners) {
                if (l instanceof WebViewListenerAdapter) {
                    l.onResume();
                }
            }
            JsResponse response = JsResponse.success(new JsonObject());
            request.getReplier().send(response);
        }

        @JsMethod(name = "getEncryptData")
        public void getEncryptData(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            // toString on a Gson JsonElement yields its JSON text, so a string value reaches
            // base64Decode with its quotes. Any exception, including the NullPointerException from
            // a missing key, leaves the value null.
            String url = null, param = null;
            try {
                url = AppUtils.base64Decode(params.get("url").toString());
            } catch (Exception ignored) {
            }
            try {
                param = AppUtils.base64Decode(params.get("param").toString());
            } catch (Exception ignored) {
            }
            // The request is sent only when both decoded values are non-empty. Otherwise a success
            // response carries code -1. For example, with url missing and param present the
            // message is "error: url is empty"; with both missing it is "error: url is empty param
            // is empty".
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
                GlobalNetHelper.INSTANCE.sendRequest(url, param, response -> replyNetResult(activity, request, response));
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("code", -1);
                data.addProperty("msg", "error: " + (TextUtils.isEmpty(url) ? "url is empty" : "") + (TextUtils.isEmpty(param) ? " param is empty" : ""));
                JsResponse response = JsResponse.success(data);
                request.getReplier().send(response);
            }
        }

        @JsMethod(name = "reportEncryptData")
        public void reportEncryptedData(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String reportData = null;
            // The identity headers are sent only when both user_id is positive and the key is
            // non-empty. Otherwise the report goes out with an empty header map.
            long userId = getLongOrDefault(params, "user_id", 0);
            String userSecretKey = getStringOrDefault(params, "user_secret_key", null);
            HashMap<String, String> headers = new HashMap<>();
            if (userId > 0 && !TextUtils.isEmpty(userSecretKey)) {
                headers.put("User-Id", String.valueOf(userId));
                headers.put("User-Secret-Key", userSecretKey);
            }
            try {
                // A missing or undecodable report_data leaves reportData null, and that null is
                // passed on to reportPvp.
                reportData = AppUtils.base64Decode(params.get("report_data").toString());
            } catch (Exception ignored) {
            }
            UsageReportHelper.Companion.getInstance().reportPvp(headers, reportData, response -> replyUsageReport(request, response));
        }

        /**
         * Returns Unit for the Kotlin callback, and null satisfies that type. A null response
         * becomes code -1 with "error"; otherwise the server code and the base64 of its message
         * are sent.
         */
        private static Unit replyUsageReport(JsRequest request, BaseResponse response) {
            JsonObject data = new JsonObject();
            if (response == null) {
                data.addProperty("code", -1);
                data.addProperty("msg", "error");
            } else {
                data.addProperty("code", response.getCode());
                data.addProperty("msg", AppUtils.base64Encode(response.getMessage()));
            }
            JsResponse resp = JsResponse.success(data);
            request.getReplier().send(resp);
            return null;
        }

        @JsMethod(name = "savePictureToAlbum")
        public void savePictureToAlbum(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            // The picture is passed as the element's JSON text, quotes included for a string
            // value. The album title falls back to "xworld" when name is absent.
            String imgData = params.get("picture").toString();
            String title = getStringOrDefault(params, "name", "xworld");
            PictureHelper.saveBase64PictureToDefaultAlbum(activity, imgData, title, code -> replyPictureSaved(request, code));
        }

        private static Unit replyPictureSaved(JsRequest request, Integer code) {
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            // Maps 0 to "failed" and -1 to "no permission", and treats any other code as success.
            // For example, code 1 yields "success".
            data.addProperty("msg", (code == 0) ? "failed" : (code == -1) ? "no permission" : "success");
            JsResponse resp = JsResponse.success(data);
            request.getReplier().send(resp);
            return null;
        }

        @JsMethod(name = "startXWorldBind")
        public void startXWorldBind(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            // Missing values become empty strings rather than null extras. The bind screen is
            // started with no reply to the page.
            String mchId = getStringOrDefault(params, "mch_id", "");
            String userId = getStringOrDefault(params, "user_id", "");
            Intent intent = new Intent(activity, XWorldBindActivity.class);
            intent.putExtra("mch_id", mchId); // 商家id
            intent.putExtra("user_id", userId); // 用户id
            intent.putExtra("jump_page", "xworld");
            activity.startActivity(intent);
        }

        @JsMethod(name = "startXWorldPay")
        public void startXWorldPay(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            // Same pattern as startXWorldBind, but with order_id and the pay activity.
            String mchId = getStringOrDefault(params, "mch_id", "");
            String orderId = getStringOrDefault(params, "order_id", "");
            Intent intent = new Intent(activity, XWorldPayActivityIn.class);
            intent.putExtra("mch_id", mchId); // 商家id
            intent.putExtra("order_id", orderId); // 订单id
            intent.putExtra("jump_page", "xworld");
            activity.startActivity(intent);
        }

        @JsMethod(name = "checkDriveFile")
        public void checkDriveFile(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();
            // is_save_file defaults to true, so a request without it writes drive_content under
            // drive_file_name instead of reading.
            boolean isSaveFile = getBooleanOrDefault(params, "is_save_file", true);
            String driveFileId = getStringOrDefault(params, "drive_file_id", "");
            String driveFileName = getStringOrDefault(params, "drive_file_name", "");
            String driveContent = getStringOrDefault(params, "drive_content", "");
            // Without a bound activity there is no manager, and the call ends with no reply.
            if (driveManager == null) {
                return;
            }
            driveManager.start(new DriveManager.Callback() {
                @Override
                public void onReady() {
                    // Checked again because onReady can run after the manager has been replaced or
                    // cleared.
                    if (driveManager == null) return;
                    if (isSaveFile) {
                        driveManager.saveContentToDrive(driveFileName, driveContent);
                    } else {
                        driveManager.readFile(driveFileId);
                    }
                }

                @Override
                public void onError(int errCode, String fileId, String content) {
                    JsonObject result = new JsonObject();

                    String tmpId = TextUtils.isEmpty(fileId) ? "" : fileId;
                    String tmpContent = TextUtils.isEmpty(content) ? "" : content;
                    result.addProperty("code", errCode);
                    result.addProperty("drive_save_content", AppUtils.base64Encode(tmpContent));
                    result.addProperty("drive_save_file_id", tmpId);
                    JsResponse response = JsResponse.success(result);
                    request.getReplier().send(response);
                }
            });
        }

        @JsMethod(name = "checkShms", permission = 0L)
        public void checkShms(JsRequest request) {
            JsonObject result = new JsonObject();
            // Exposes DeviceInfo.isReviewEnabled to the page under the key "review". The handler
            // needs no activity.
            result.addProperty("review", DeviceInfo.isReviewEnabled());
            request.getReplier().send(JsResponse.success(result));
        }

        @JsMethod(name = "checkFinger")
        public void checkFinger(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            // Only reports whether biometrics are supported. Nothing is authenticated here.
            BiometricChecker checker = new BiometricChecker(activity, true);
            JsonObject data = new JsonObject();
            data.addProperty("support_finger", checker.isSupported());
            JsResponse response = JsResponse.success(data);
            request.getReplier().send(response);
        }

        @JsMethod(name = "checkFingerSavedData")
        public void checkFingerSavedData(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            String fingerId = UserPrefs.getInstance(activity).getKeyFingerprint();
            String fingerIv = UserPrefs.getInstance(activity).getKeyCipherIv();
            // True only when both the stored fingerprint key and its cipher IV are non-empty. One
            // without the other counts as no saved data.
            boolean hasFinger = !TextUtils.isEmpty(fingerId) && !TextUtils.isEmpty(fingerIv);
            JsonObject data = new JsonObject();
            data.addProperty("has_finger_data", hasFinger);
            JsResponse response = JsResponse.success(data);
            request.getReplier().send(response);
        }

        @JsMethod(name = "detectSuccess")
        public void detectSuccess(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            // Moves the detection flow to its next step for this activity and then acknowledges
            // the page.
            DetectionProcessor.INSTANCE.showNextDetection(activity, true);
            request.getReplier().send(JsResponse.success(new JsonObject()));
        }

        @JsMethod(name = "googleLogin", permission = 0L)
        public void googleLogin(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            // Both callbacks dismiss the BaseActivity progress indicator before replying, so the
            // page gets exactly one answer from whichever callback fires.
            new GoogleAccountHelper().loginGoogle(activity, account -> replyGoogleToken(activity, request, account), (errCode, errMsg) -> replyGoogleLoginFailed(activity, request, errCode, errMsg));
        }

        // err code and err msg has discarded for web page or js.
        private static Unit replyGoogleLoginFailed(Activity activity, JsRequest request, Integer errCode, String errMsg) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissProgress();
            }
            // The page always receives -1 with a fixed text, whatever the helper reported.
            request.getReplier().send(JsResponse.error(-1, "login failed."));
            return null;
        }

        private static Unit replyGoogleToken(Activity activity, JsRequest request, GoogleIdTokenCredential account) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissProgress();
            }
            JsonObject data = new JsonObject();
            data.addProperty("client_id", "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
            // The ID token from the credential is returned alongside the client id for the page to
            // use.
            data.addProperty("token", account.getIdToken());
            request.getReplier().send(JsResponse.success(data));
            return null;
        }

        @JsMethod(name = "saveUserLocalData")
        public void saveUserLocalData(JsRequest request) {
            JsonObject params = request.getParams();
            String userData = null;
            Map<String, Object> fromJson;
            try {
                // user_data is expected to be a base64 JSON object. A missing key or a failed
                // decode leaves userData null, and the success reply is still sent.
                userData = AppUtils.base64Decode(params.get("user_data").toString());
            } catch (Exception ignored) {
            }
            if (userData != null) {
                final java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                // With Map<String, Object>, Gson yields Boolean for JSON booleans, Double for
                // numbers and String for strings. For example, {"a":true,"n":2.7,"s":"x"} stores
                // a=true, n=2 (intValue truncates) and s="x".
                fromJson = new Gson().fromJson(userData, type);
                for (Map.Entry<String, Object> entry : fromJson.entrySet()) {
                    // The wallet_created key, matched ignoring case, goes to the app preferences
                    // under a fixed key rather than into the H5 store. Its value is cast to
                    // Boolean.
                    if ("wallet_created".equalsIgnoreCase(entry.getKey())) {
                        PreferenceUtils.putBoolean(WorldApplication.Companion.getInstance(), "wallet_created", (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof Boolean) {
                        StorageProvider.INSTANCE.getH5Store().putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof Number) {
                        StorageProvider.INSTANCE.getH5Store().putInt(entry.getKey(), ((Number) entry.getValue()).intValue());
                    } else {
                        // Any value that is neither Boolean nor Number is cast to String.
                        StorageProvider.INSTANCE.getH5Store().putString(entry.getKey(), (String) entry.getValue());
                    }
                }
            }
            request.getReplier().send(JsResponse.success(new JsonObject()));
        }

        @JsMethod(name = "getUserLocalData")
        public void getUserLocalData(JsRequest request) {
            JsonObject params = request.getParams();
            String dataKey = getStringOrDefault(params, "data_key", "");
            // data_type picks the getter: 1 for boolean (default false), 2 for int (default 0),
            // and anything else for string (default ""). The type must match how saveUserLocalData
            // stored the key; a number saved there must be read with 2.
            int dataType = getIntOrDefault(params, "data_type", 0);
            JsonObject data = new JsonObject();
            if (dataType == 1) {
                data.addProperty("data_value", StorageProvider.INSTANCE.getH5Store().getBoolean(dataKey, false));
            } else if (dataType == 2) {
                data.addProperty("data_value", StorageProvider.INSTANCE.getH5Store().getInt(dataKey, 0));
            } else {
                data.addProperty("data_value", StorageProvider.INSTANCE.getH5Store().getString(dataKey, ""));
            }
            request.getReplier().send(JsResponse.success(data));
        }

        @JsMethod(name = "finishGame")
        public void finishGame(JsRequest request) {
            JsonObject params = request.getParams();

            String relayData = getStringOrDefault(params, "relay_data", "");
            String score = getStringOrDefault(params, "score", "");

            // These values are what openAppHomeAndFinish tests and what getPartnerParm later
            // returns and clears.
            InfoHelper.Companion.getInstance().setExtraInfo(relayData);
            InfoHelper.Companion.getInstance().setExtraData(score);

            String content = "relayData: " + relayData + ", score: " + score;
            // Sends no reply, because the activity is finished in every path of
            // openAppHomeAndFinish that finds an activity.
            openAppHomeAndFinish(request);
        }

        @JsMethod(name = "onLoginResult", permission = 0L)
        public void onLoginResult(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            // The inherited web login handling runs first. Then the result is handed back to the
            // caller through the activity result.
            webLogin(request);

            JsonObject params = request.getParams();

            long userId = getLongOrDefault(params, "user_id", 0);
            String userLogin = getStringOrDefault(params, "user_login", null);
            // Empty strings become null before LoginResult is built. The user_login param fills
            // the username slot and the username param fills nickName.
            String username = TextUtils.isEmpty(userLogin) ? null : userLogin;
            String pass = getStringOrDefault(params, "secret_key", null);
            String password = TextUtils.isEmpty(pass) ? null : pass;
            boolean isNewAccount = getBooleanOrDefault(params, "is_new_account", false);
            String userName = getStringOrDefault(params, "username", null);
            String nickName = TextUtils.isEmpty(userName) ? null : userName;
            int userCount = getIntOrDefault(params, "user_cnt", 0);
            String loginType = getStringOrDefault(params, "last_login_type", "");

            LoginResult loginResult = new LoginResult(isNewAccount, password, userId, username, nickName, userCount, "", "");
            Intent resData = new Intent();
            resData.putExtra("login_result", loginResult);
            // The last_login_type extra is added only when non-empty, so the caller can tell
            // "absent" from a value.
            if (!TextUtils.isEmpty(loginType)) {
                resData.putExtra("last_login_type", loginType);
            }
            activity.setResult(Activity.RESULT_OK, resData);
            activity.finish();
        }

        @JsMethod(name = "openMiniApp")
        public void openMiniApp(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String page = getStringOrDefault(params, "page", "web");
            // page defaults to "web". The value "sud" delegates to startSudGame with the same
            // request, and any other value does nothing.
            if (page.equalsIgnoreCase("web")) {
                String url = getStringOrDefault(params, "url", "");
                String openType = getStringOrDefault(params, "type", "webview");
                // flag_multiple_tasks defaults to 1 here, while openWeb and openAd default it to
                // 0.
                int multitask = getIntOrDefault(params, "flag_multiple_tasks", 1);
                int screenOrientation = getIntOrDefault(params, "orientation", -1);
                // orientation takes precedence, and screen_orientation is read only when
                // orientation is absent. For example, {"orientation":0} gives 0 and {} gives the
                // default 1. fullscreen and page_fullscreen resolve the same way below.
                if (screenOrientation == -1) {
                    screenOrientation = getIntOrDefault(params, "screen_orientation", 1);
                }
                int pageFullscreen = getIntOrDefault(params, "fullscreen", -1);
                if (pageFullscreen == -1) {
                    pageFullscreen = getIntOrDefault(params, "page_fullscreen", 1);
                }
                boolean fullscreen = pageFullscreen == 1;
                boolean showTitleBar = getBooleanOrDefault(params, "page_titlebar", false);
                String gameName = getStringOrDefault(params, "game_name", null);
                // game_name takes precedence as the page title, and title is used only when
                // game_name is empty.
                String title = TextUtils.isEmpty(gameName) ? getStringOrDefault(params, "title", null) : gameName;
                String pid = getStringOrDefault(params, "id", null);

                WebData data = new WebData();
                data.setUrl(url);
                data.setFullscreen(fullscreen);
                data.setShowTitleBar(showTitleBar);
                data.setMultipleTasks(multitask);
                data.setOrientation(screenOrientation);
                data.setGameName(title);
                data.setGamePid(pid);
                UrlUtils.openWebPage(activity, openType, data);
            } else if (page.equalsIgnoreCase("sud")) {
                startSudGame(request);
            }
        }

        @JsMethod(name = "closeMiniApp")
        public void closeMiniApp(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            // Acts only inside a WebViewActivity. A non-multiple-task page gets code -1, while a
            // multiple-task page is closed without a reply.
            if (activity instanceof WebViewActivity) {
                if (!((WebViewActivity) activity).getMultipleTasks()) {
                    JsonObject data = new JsonObject();
                    data.addProperty("code", -1);
                    data.addProperty("msg", "error: this is not mini app yet");
                    JsResponse resp = JsResponse.success(data);
                    request.getReplier().send(resp);
                } else {
                    ((WebViewActivity) activity).closeActivity();
                }
            }
        }

        @JsMethod(name = "startSudGame")
        public void startSudGame(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String roomId = getStringOrDefault(params, "room_id", "");
            // game_id defaults to 0 and flag_multiple_tasks to 1. The other values stay null when
            // absent.
            long gameId = getLongOrDefault(params, "game_id", 0);
            int flagMultiple = getIntOrDefault(params, "flag_multiple_tasks", 1);
            String assetType = getStringOrDefault(params, "asset_type", null);
            String ticketFee = getStringOrDefault(params, "ticket_fee", null);
            String roomLevel = getStringOrDefault(params, "room_level", null);
            String gameName = getStringOrDefault(params, "game_name", null);
            GameActivity.Companion.start(activity, roomId, gameId, flagMultiple, assetType, ticketFee, roomLevel, gameName);
        }

        @JsMethod(name = "loadFinger")
        public void loadFinger(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String fingerData = getStringOrDefault(params, "finger_data", "");
            // One object is shared by both callbacks. Whichever fires fills it and sends it.
            JsonObject data = new JsonObject();
            new BiometricCreator(activity).authenticate(fingerData, fingerSaveData -> replyFingerSaved(data, request, fingerSaveData), (errCode, errMsg) -> replyFingerFailure(data, request, errCode, errMsg));
        }

        @JsMethod(name = "close", permission = 0L)
        public void closePage(JsRequest request) {
            Activity activity = request.getActivity();
            // The page and command result is set only when an activity exists, and the activity is
            // not finished here. Listener pause and the success reply happen in every case.
            if (activity != null) {
                JsonObject params = request.getParams();
                String page = getStringOrDefault(params, "page", "");
                String resultCmd = getStringOrDefault(params, "command", "");

                Intent intent = new Intent();
                intent.putExtra("page", page);
                intent.putExtra("command", resultCmd);
                activity.setResult(Activity.RESULT_OK, intent);
            }

            for (XWebViewListener l : listeners) {
                if (l instanceof WebViewListenerAdapter) {
                    l.onPause();
                }
            }
            JsResponse resp = JsResponse.success(new JsonObject());
            request.getReplier().send(resp);
        }

        @JsMethod(name = "openProduct")
        public void openProduct(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String pid = getStringOrDefault(params, "pid", "");
            String target = getStringOrDefault(params, "target", "direct");
            String extra = null;
            try {
                extra = AppUtils.base64Decode(params.get("params").toString());
            } catch (Exception ignored) {
            }
            // id and target go in first, and the decoded params object is merged with putAll
            // after. For example, extra {"target":"x"} overrides target "direct".
            Map<String, Object> param = new HashMap<>();
            param.put("id", pid);
            param.put("target", target);
            if (extra != null) {
                final java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                param.putAll(new Gson().fromJson(extra, type));
            }
            String url = UrlUtils.buildUrl("xblocal://product", param);
            ClickWebPageHandler.INSTANCE.checkRouteProductPage(activity, url, "web", false);
        }

        @JsMethod(name = "openCollection")
        public void openCollection(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String cid = getStringOrDefault(params, "cid", "");
            String extra = null;
            try {
                extra = AppUtils.base64Decode(params.get("params").toString());
            } catch (Exception ignored) {
            }
            // Same merge as openProduct: keys in the decoded params override id.
            Map<String, Object> param = new HashMap<>();
            param.put("id", cid);
            if (extra != null) {
                final java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                param.putAll(new Gson().fromJson(extra, type));
            }
            String url = UrlUtils.buildUrl("xblocal://collection", param);
            ClickWebPageHandler.INSTANCE.checkRouteCollectionPage(activity, url, false);
        }

        @JsMethod(name = "signMessage")
        public void signMessage(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String hash = getStringOrDefault(params, "hash", null);
            String error = getStringOrDefault(params, "error", null);

            // Both extras are passed back with RESULT_OK even when error is set. The caller reads
            // error to tell failure from success.
            Intent intent = new Intent();
            intent.putExtra("hash", hash);
            intent.putExtra("error", error);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        @JsMethod(name = "signPayMessage")
        public void signPayMessage(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String sign = getStringOrDefault(params, "sign", null);
            String address = getStringOrDefault(params, "address", null);
            String error = getStringOrDefault(params, "error", null);

            // Same pattern as signMessage, with sign and address added to the result intent.
            Intent intent = new Intent();
            intent.putExtra("sign", sign);
            intent.putExtra("address", address);
            intent.putExtra("error", error);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        @JsMethod(name = "onChainSuccess")
        public void onChainSuccess(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String hash = getStringOrDefault(params, "hash", null);
            String error = getStringOrDefault(params, "error", null);

            // Same shape as signMessage: hash and error go back with RESULT_OK and the activity
            // finishes.
            Intent intent = new Intent();
            intent.putExtra("hash", hash);
            intent.putExtra("error", error);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        @JsMethod(name = "showWalletStatusDialog")
        public void showWalletStatusDialog(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            // wallet_type defaults to 0 and is passed to the dialog with the source tag "h5". The
            // reply is sent right after show, not when the dialog closes.
            int walletStatus = getIntOrDefault(params, "wallet_type", 0);

            WalletGuideDialog dialog = new WalletGuideDialog(activity);
            dialog.showWalletDialog("h5", walletStatus);
            request.getReplier().send(JsResponse.success(new JsonObject()));
        }

        @JsMethod(name = "showBuildGuide")
        public void showBuildGuide(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;

            // open defaults to false and is returned as the activity result before finishing.
            boolean open = getBooleanOrDefault(request.getParams(), "open", false);
            Intent intent = new Intent();
            intent.putExtra("open", open);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        @JsMethod(name = "jumpCplOffer")
        public void jumpCplOffer(JsRequest request) {
            JsonObject params = request.getParams();
            // The inherited analytics fields carry the link and the offer id into
            // reportAnalyticsEvent, which is called right after setting them.
            analyticsPageId = getStringOrDefault(params, "link", "");
            analyticsPageTime = getLongOrDefault(params, "offer_id", 0);
            reportAnalyticsEvent("item_click", "offer_link", false);
            request.getReplier().send(JsResponse.success(new JsonObject()));
        }

        @JsMethod(name = "jumpEarnBuildPage")
        public void jumpEarnBuildPage(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String pkgName = getStringOrDefault(params, "pkg_name", "");
            String avatar = getStringOrDefault(params, "product_id", "");
            // pkg_name is stored as nickname and product_id as avatar only when pkg_name is
            // non-empty. The flag makes destroy clear them later.
            if (!TextUtils.isEmpty(pkgName)) {
                hasEarnBuildInfo = true;
                InfoHelper.Companion.getInstance().setNickname(pkgName);
                InfoHelper.Companion.getInstance().setAvatarUrl(avatar);
            }
            request.getReplier().send(JsResponse.success(new JsonObject()));
        }

        @JsMethod(name = "showPayDialog")
        public void showPayDialog(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            // has_password defaults to true, which goes straight to the mode 2 password dialog.
            // With false, the confirm dialog runs first and then opens mode 0.
            boolean hasPayPassword = getBooleanOrDefault(params, "has_password", true);

            if (!hasPayPassword) {
                PayConfirmDialog confirmDialog = new PayConfirmDialog(activity);
                confirmDialog.showConfirmDialog(hasSetPassword -> onPayPasswordCheck(activity, request, hasSetPassword));
            } else {
                showPayPasswordDialog(activity, 2, request);
            }
        }

        /**
         * The hasSetPassword value is not consulted. Any callback from the confirm dialog opens
         * the mode 0 dialog.
         */
        private Unit onPayPasswordCheck(Activity activity, JsRequest request, Boolean hasSetPassword) {
            showPayPasswordDialog(activity, 0, request);
            return null;
        }

        public final void showPayPasswordDialog(Activity activity, int mode, JsRequest request) {
            // When createDialog returns null, nothing is shown and the page gets no reply.
            PayPasswordDialog dialog = PayPasswordDialog.Companion.createDialog(activity, mode, (paySuccessInfo, checkToken) -> handlePayResult(mode, activity, request, paySuccessInfo, checkToken));
            if (dialog != null) {
                dialog.show();
            }
        }

        private Unit handlePayResult(int mode, Activity activity, JsRequest request, PaySuccessInfo[] paySuccessInfo, String checkToken) {
            // after a password was created, ask for it once more to check it
            if (mode == 0) {
                showPayPasswordDialog(activity, 2, request);
            } else {
                // Trace for has_password false: confirm, then mode 0, then this callback opens
                // mode 2, and a mode 2 result with a non-empty checkToken is sent to the page. An
                // empty token sends nothing.
                if (!TextUtils.isEmpty(checkToken)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("check_token", checkToken);
                    JsResponse resp = JsResponse.success(data);
                    request.getReplier().send(resp);
                }
            }
            return null;
        }

        private void requestScreenCapture(Activity activity, JsRequest request, View v) {
            // The cast to ActivityResultHost holds because the only caller is the dialog built
            // under that instanceof check. The grant returns to onActivityResult under the same
            // request code.
            MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent permissionIntent = mMediaProjectionManager.createScreenCaptureIntent();
            ((ActivityResultHost) activity).startActivityForResult(permissionIntent, 0xcb, AppWebView.this);
            // Parking the request lets onActivityResult replay it on grant, or send it the error
            // on denial.
            pendingCaptureCall = request;
        }

        private static void replyNoPermission(JsRequest request, DialogInterface dialog) {
            // Used by the dialog's negative button. The request is not parked, so a later grant
            // cannot replay it.
            request.getReplier().send(JsResponse.error(-1, "no permission."));
        }

        @JsMethod(name = "openAppCaptureTask", permission = 0L)
        public void openAppCaptureTask(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;

            JsonObject params = request.getParams();
            String packageName = getStringOrDefault(params, "packageName", null);
            // Checks run in a fixed order: package name, install state, helper, usage permissions,
            // then the capture grant. Each failure before the last replies at once.
            if (TextUtils.isEmpty(packageName)) {
                request.getReplier().send(JsResponse.error(-1, "packageName is empty."));
                return;
            }
            if (!PackageUtils.isInstalled(activity, packageName)) {
                request.getReplier().send(JsResponse.error(-1, "not installed."));
                return;
            }

            // The error is sent and the request is still parked. A later replay sends a second
            // reply through the same replier.
            if (usageWindowHelper == null) {
                request.getReplier().send(JsResponse.error(-1, "webview destroyed."));
                pendingCaptureCall = request;
                return;
            }
            if (!usageWindowHelper.isFullyGranted()) {
                request.getReplier().send(JsResponse.error(-1, "no permission."));
                // The system prompt is opened and the request parked. onActivityResult calls this
                // method again with it once isFullyGranted is true.
                usageWindowHelper.checkPermissionAndPrompt();
                pendingCaptureCall = request;
                return;
            }

            long userId = getLongOrDefault(params, "user_id", 0);
            String userSecretKey = getStringOrDefault(params, "user_secret_key", null);
            // The click id is read from arena_id. user_input is kept as raw JSON text and stays
            // null when absent.
            long clickId = getLongOrDefault(params, "arena_id", 0);
            String userInput = null;
            try {
                userInput = params.get("user_input").toString();
            } catch (Exception ignored) {
            }

            // No stored capture grant yet. The dialog is shown only for an ActivityResultHost, and
            // any other activity returns with no reply.
            if (resultCode == null || resultData == null) {
                if (activity instanceof ActivityResultHost) {
                    PermissionDialog dialog = new PermissionDialog(activity);
                    dialog.setPositiveListener(v -> requestScreenCapture(activity, request, v));
                    dialog.setNegativeListener(dialog1 -> replyNoPermission(request, dialog1));
                    dialog.show();
                }
                return;
            }
            // Reuses the stored grant, so capture starts without asking again. The success reply
            // and the listener resume follow.
            usageWindowHelper.startCapture(packageName, userId, userSecretKey, clickId, userInput, resultCode, resultData);
            request.getReplier().send(JsResponse.success(new JsonObject()));
            for (XWebViewListener l : listeners) {
                if (l instanceof WebViewListenerAdapter) {
                    ((WebViewListenerAdapter) l).onResume2();
                }
            }
        }

        @JsMethod(name = "openAppTask", permission = 0L)
        public void openAppTask(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String packageName = getStringOrDefault(params, "packageName", null);
            if (TextUtils.isEmpty(packageName)) {
                request.getReplier().send(JsResponse.error(-1, "packageName is empty."));
                return;
            }

            long mainTaskId = getLongOrDefault(params, "main_task_id", 0);
            long productId = getLongOrDefault(params, "product_id", 0);
            // A missing product_id reads as 0 and is rejected. Negative ids are rejected too.
            if (productId <= 0) {
                request.getReplier().send(JsResponse.error(-1, "product_id is zero."));
                return;
            }

            // need_check_install defaults to true. Sending false skips the installed check before
            // launch or window start.
            boolean checkInstall = getBooleanOrDefault(params, "need_check_install", true);
            if (checkInstall && !PackageUtils.isInstalled(activity, packageName)) {
                request.getReplier().send(JsResponse.error(-1, "not installed."));
                return;
            }
            boolean needPermission = getBooleanOrDefault(params, "need_permission", true);

            // need_permission defaults to true. With false, the app is just launched and no float
            // window is started.
            if (needPermission) {
                // As in openAppCaptureTask, the error reply goes out and the request is parked for
                // replay after a grant.
                if (usageWindowHelper == null) {
                    request.getReplier().send(JsResponse.error(-1, "webview destroyed."));
                    pendingWindowCall = request;
                    return;
                }
                if (!usageWindowHelper.isFullyGranted()) {
                    request.getReplier().send(JsResponse.error(-1, "no permission."));
                    usageWindowHelper.checkPermissionAndPrompt();
                    pendingWindowCall = request;
                    return;
                }

                String username = getStringOrDefault(params, "username", null);
                String headUrl = getStringOrDefault(params, "head_url", null);
                String jumpUrl = getStringOrDefault(params, "xworld_game_url", null);
                long userId = getLongOrDefault(params, "user_id", 0);
                String clickId = getStringOrDefault(params, "click_id", null);
                String gid = getStringOrDefault(params, "gid", null);
                long taskId = getLongOrDefault(params, "task_id", 0);
                usageWindowHelper.startFloatWindowService(
                        true, packageName,
                        userId, username,
                        headUrl, jumpUrl,
                        mainTaskId, taskId, productId,
                        gid, clickId
                );
            } else {
                PackageUtils.launchApp(activity, packageName);
            }

            // Sent after either branch, followed by onResume2 on each WebViewListenerAdapter
            // listener.
            JsResponse resp = JsResponse.success(new JsonObject());
            request.getReplier().send(resp);

            for (XWebViewListener l : AppWebView.this.listeners) {
                if (l instanceof WebViewListenerAdapter) {
                    ((WebViewListenerAdapter) l).onResume2();
                }
            }
        }

        @JsMethod(name = "hasWindowPermission", permission = 0L)
        public void hasWindowPermission(JsRequest request) {
            JsResponse response;
            // Errors are distinct: -1 when no helper exists, -2 when permissions are missing, and
            // success when everything is granted.
            if (usageWindowHelper == null) {
                response = JsResponse.error(-1, "webview destroyed.");
            } else {
                if (!usageWindowHelper.isFullyGranted()) {
                    response = JsResponse.error(-2, "no permission.");
                } else {
                    response = JsResponse.success(new JsonObject());
                }
            }
            request.getReplier().send(response);
        }

        @JsMethod(name = "openAd")
        public void openAd(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String url = getStringOrDefault(params, "url", "");
            // Unlike openMiniApp, flag_multiple_tasks defaults to 0 here. The orientation and
            // fullscreen fallbacks work the same way.
            int flagMultipleTasks = getIntOrDefault(params, "flag_multiple_tasks", 0);
            int screenOrientation = getIntOrDefault(params, "orientation", -1);
            if (screenOrientation == -1) {
                screenOrientation = getIntOrDefault(params, "screen_orientation", 1);
            }
            int pageFullscreen = getIntOrDefault(params, "fullscreen", -1);
            if (pageFullscreen == -1) {
                pageFullscreen = getIntOrDefault(params, "page_fullscreen", 1);
            }
            boolean fullscreen = pageFullscreen == 1;
            boolean showTitleBar = getBooleanOrDefault(params, "page_titlebar", false);
            String gameName = getStringOrDefault(params, "game_name", null);
            String title = TextUtils.isEmpty(gameName) ? getStringOrDefault(params, "title", null) : gameName;
            String pid = getStringOrDefault(params, "id", null);
            WebData data = new WebData();
            // The URL goes through toFullUrl first. The data is then handed to
            // WebViewListenerAdapter listeners rather than opened here, and no reply is sent.
            data.setUrl(ClickWebPageHandler.toFullUrl(url));
            data.setFullscreen(fullscreen);
            data.setShowTitleBar(showTitleBar);
            data.setMultipleTasks(flagMultipleTasks);
            data.setOrientation(screenOrientation);
            data.setGameName(title);
            data.setGamePid(pid);

            for (XWebViewListener l : AppWebView.this.listeners) {
                if (l instanceof WebViewListenerAdapter) {
                    l.onNativeData(data);
                }
            }
        }

        @JsMethod(name = "openMiniGame")
        public void openMiniGame(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String url = getStringOrDefault(params, "url", "");
            long productId = getLongOrDefault(params, "product_id", 0);
            String extra = null;
            String title = getStringOrDefault(params, "title", null);
            String target = getStringOrDefault(params, "target", "direct");

            try {
                extra = AppUtils.base64Decode(params.get("params").toString());
            } catch (Exception ignored) {
            }
            // productId goes in as a long and sub_method is fixed. Decoded params merged after
            // these can override any of them.
            Map<String, Object> param = new HashMap<>();
            param.put("url", url);
            param.put("title", title);
            param.put("id", productId);
            param.put("target", target);
            param.put("sub_method", "minigame");
            if (extra != null) {
                final java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                param.putAll(new Gson().fromJson(extra, type));
            }
            String fullUrl = UrlUtils.buildUrl("xblocal://product", param);
            ClickWebPageHandler.INSTANCE.checkRouteProductPage(activity, fullUrl, "web", false);
        }

        @JsMethod(name = "openWeb")
        public void openWeb(JsRequest request) {
            Activity activity = request.getActivity();
            if (activity == null) return;
            JsonObject params = request.getParams();

            String url = getStringOrDefault(params, "url", "");
            // type defaults to "", unlike the "webview" default in openMiniApp, and multitask
            // defaults to 0. Which page opens for "" is decided by UrlUtils.openWebPage.
            String openType = getStringOrDefault(params, "type", "");
            int multitask = getIntOrDefault(params, "flag_multiple_tasks", 0);
            int screenOrientation = getIntOrDefault(params, "orientation", -1);
            if (screenOrientation == -1) {
                screenOrientation = getIntOrDefault(params, "screen_orientation", 1);
            }
            int pageFullscreen = getIntOrDefault(params, "fullscreen", -1);
            if (pageFullscreen == -1) {
                pageFullscreen = getIntOrDefault(params, "page_fullscreen", 1);
            }
            boolean fullscreen = pageFullscreen == 1;
            boolean showTitleBar = getBooleanOrDefault(params, "page_titlebar", false);
            String gameName = getStringOrDefault(params, "game_name", null);
            String title = TextUtils.isEmpty(gameName) ? getStringOrDefault(params, "title", null) : gameName;
            String pid = getStringOrDefault(params, "id", null);

            WebData data = new WebData();
            data.setUrl(url);
            data.setFullscreen(fullscreen);
            data.setShowTitleBar(showTitleBar);
            data.setMultipleTasks(multitask);
            data.setOrientation(screenOrientation);
            data.setGameName(title);
            data.setGamePid(pid);
            UrlUtils.openWebPage(activity, openType, data);
        }

        /**
         * Code 0 marks success and carries the data returned by the biometric creator.
         */
        private static Unit replyFingerSaved(JsonObject data, JsRequest request, String fingerSaveData) {
            data.addProperty("code", 0);
            data.addProperty("msg", "success");
            data.addProperty("finger_save_data", fingerSaveData);
            JsResponse response = JsResponse.success(data);
            request.getReplier().send(response);
            return null;
        }

        private static Unit replyFingerFailure(JsonObject data, JsRequest request, Integer errCode, String errMsg) {
            // Either branch sends errCode and errMsg inside a success response. The page reads the
            // outcome from code.
            if (BiometricAuth.BiometricErrorHelper.isRecoverableError(errCode)) {
                data.addProperty("code", errCode);
                data.addProperty("msg", errMsg);
                JsResponse response = JsResponse.success(data);
                request.getReplier().send(response);
            } else {
                data.addProperty("code", errCode);
                data.addProperty("msg", errMsg);
                request.getReplier().send(JsResponse.success(data));
            }
            return null;
        }

        private static Unit replyNetResult(Activity activity, JsRequest request, BaseResponse response) {
            // A destroyed activity gets no reply at all.
            if (activity.isDestroyed()) return null;

            JsonObject data = new JsonObject();
            // Codes are layered: -2 for a null response, -3 for null data, and otherwise the
            // server code with the base64 of the data's JSON. The cast or encoding failing leaves
            // result as "".
            if (response == null) {
                data.addProperty("code", -2);
                data.addProperty("msg", "error: response is null");
            } else if (response.getData() == null) {
                data.addProperty("code", -3);
                data.addProperty("msg", "error: response data is null");
            } else {
                data.addProperty("code", response.getCode());
                data.addProperty("msg", response.getMessage());
                String resEncrypted = "";
                try {
                    resEncrypted = AppUtils.base64Encode(new Gson().toJson((JsonElement) response.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                data.addProperty("result", resEncrypted);
            }
            JsResponse resp = JsResponse.success(data);
            request.getReplier().send(resp);
            return null;
        }
    }
}
