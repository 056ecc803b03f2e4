/*
 * Links third-party accounts for a web page through JS bridge methods and answers the page through
 * a JsReplier. Google and Facebook answer from SDK callbacks, and Facebook only fires once the
 * host forwards activity results through dispatchActivityResult. Twitter and Telegram send the
 * user out of the app. bindAccount first records the pending type in the H5 store. The page later
 * calls checkCallbackData, which consumes that record, checks the activity intent's data URI
 * against a stored state, replies, and clears the intent data. For Telegram, a bottom guide dialog
 * is kept in dialogHolder and dismissed on destroy.
 */
package pro.xworld.app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import com.google.gson.JsonObject
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.xworld.free.welfare.game.app.io.R
import ui.binding.DialogTelegramGuideBinding
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.BoldTipHelper
import pro.xworld.app.ui.login.DialogCancelNoOp
import pro.xworld.app.ui.login.DialogDismissNoOpAlt
import pro.xworld.app.ui.login.DialogShowNoOpAlt
import pro.xworld.app.ui.login.TelegramGuideCancelListener
import pro.xworld.app.ui.login.TelegramGuideCloseListener
import pro.xworld.app.utils.GoogleAccountHelper
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.JsonGetters
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.utils.UrlUtils2
import pro.xworld.app.webview.jsbridge.JsMethod
import pro.xworld.app.webview.jsbridge.JsReplier
import pro.xworld.app.webview.jsbridge.JsRequest
import pro.xworld.app.webview.jsbridge.JsResponse

@SuppressLint("LogNotTimber")
open class AccountWebView : XWebView {

    /**
     * Parse results. RE_NO means there is nothing to report. The other two begin with
     * "response_failed_", so the callers' prefix check sends them to the page as code -2 failures.
     */
    companion object {
        private const val RE_NO: String = "response_no"
        private const val RE_TELEGRAM_AUTH: String = "response_failed_3"
        private const val RE_TELEGRAM_BIND: String = "response_failed_4"
    }

    /**
     * Inner class so the bridge methods can reach the view's resultHandler and dialogHolder
     * fields.
     */
    open inner class AccountJsProvider : AppJsProvider() {
        /**
         * Replies with error -2 when there is no activity or no type. The four types are distinct,
         * so at most one branch runs. An unknown type gets no reply. bind_twitter also gets no
         * reply here, because its result comes back through checkCallbackData.
         */
        @JsMethod(name = "bindAccount", permission = 0L)
        fun bindAccount(requestData: JsRequest) {
            val activity = requestData.activity
            if (activity == null) {
                requestData.replier.send(JsResponse.error(-2, "bind failed: no activity"))
                return
            }

            val bindType = JsonGetters.getStringOrDefault(requestData.params, "type", null)
            if (bindType.isNullOrEmpty()) {
                requestData.replier.send(JsResponse.error(-2, "bind failed: no type"))
                return
            }

            if (bindType == "bind_google") {
                bindGoogle(requestData.replier, activity, bindType)
            }

            if (bindType == "bind_facebook") {
                bindFacebook(requestData.replier, activity, bindType)
            }

            if (bindType == "bind_twitter") {
                // The marker and page URL are stored before the app is left, so checkCallbackData
                // can tell which binding is pending when the user returns.
                StorageProvider.getH5Store().putString("account_binging", bindType)
                StorageProvider.getH5Store().putString("bind_url", requestData.url)
                bindTwitter(activity)
            }

            if (bindType == "bind_telegram") {
                StorageProvider.getH5Store().putString("account_binging", bindType)
                StorageProvider.getH5Store().putString("bind_url", requestData.url)
                bindTelegram(requestData.replier, activity, bindType)
            }
        }

        /**
         * The missing-activity check runs before the marker is read, so the marker survives that
         * case. After that the marker is removed whether or not a result is found, so a second
         * call replies -1 "no data".
         */
        @JsMethod(name = "checkCallbackData", permission = 0L)
        fun checkCallbackData(requestData: JsRequest) {
            val activity = requestData.activity
            if (activity == null) {
                requestData.replier.send(JsResponse.error(-2, "bind failed: no activity"))
                return
            }

            val bindType = StorageProvider.getH5Store().getString("account_binging")
            StorageProvider.getH5Store().remove("account_binging")

            if (bindType.isNullOrEmpty()) {
                requestData.replier.send(JsResponse.error(-1, "no data"))
                return
            }

            val intent = activity.intent
            // The URI is null when the activity has no intent or no data, and both parsers turn
            // null into RE_NO.
            val uri = if (intent == null) null else intent.data

            if (bindType == "bind_twitter") {
                sendTwitterBindResult(requestData.replier, uri, bindType)

                // Clearing the intent data keeps the same callback URI from being parsed again by
                // a later call.
                val intent = activity.intent
                intent?.data = null
            }

            if (bindType == "bind_telegram") {
                handleTelegramCallback(requestData.replier, activity, uri, bindType)

                val intent = activity.intent
                intent?.data = null
            }

        }

        /**
         * Success and failure both use JsResponse.success. The page tells them apart by the "code"
         * field, 0 with the ID token in data or -2 with the message, and bindType is echoed in
         * "type".
         */
        private fun bindGoogle(replier: JsReplier, activity: Activity, bindType: String) {
            val helper = GoogleAccountHelper()
            helper.loginGoogle(activity, { account -> // onSuccess
                val data = JsonObject()
                data.addProperty("client_id", "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                data.addProperty("clientId", "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                data.addProperty("credential", account.idToken)
                data.addProperty("app_ver", "3.1.832")

                val result = JsonObject()
                result.addProperty("code", 0)
                result.add("data", data)
                result.addProperty("type", bindType)

                replier.send(JsResponse.success(result))
            }, { code, msg -> // onFailed
                val result = JsonObject()
                result.addProperty("code", -2)
                result.addProperty("msg", "bind failed: ${msg}")
                result.addProperty("type", bindType)

                replier.send(JsResponse.success(result))
            })
        }

        /**
         * Each call replaces resultHandler with a new CallbackManager. The SDK only reaches this
         * callback once dispatchActivityResult passes the login activity's result to it. Codes are
         * 0 for success, -2 for error and -3 for cancel.
         */
        private fun bindFacebook(replier: JsReplier, activity: Activity, bindType: String) {
            resultHandler = CallbackManager.Factory.create()

            LoginManager.getInstance()
                .registerCallback(resultHandler, object : FacebookCallback<LoginResult> {
                    override fun onError(exception: FacebookException) {
                        exception.printStackTrace()

                        val result = JsonObject()
                        result.addProperty("code", -2)
                        result.addProperty("msg", "bind failed: ${exception.message}")
                        result.addProperty("type", bindType)

                        replier.send(JsResponse.success(result))
                    }

                    override fun onCancel() {
                        val result = JsonObject()
                        result.addProperty("code", -3)
                        result.addProperty("msg", "bind cancel")
                        result.addProperty("type", bindType)

                        replier.send(JsResponse.success(result))
                    }

                    override fun onSuccess(result: LoginResult) {
                        val token = result.accessToken
                        val resultToken = JsonObject()
                        resultToken.addProperty("accessToken", token.token)
                        // The Date values are in milliseconds and are divided down to whole
                        // seconds, so 5,999 ms becomes 5.
                        resultToken.addProperty("data_access_expiration_time", token.dataAccessExpirationTime.time / 1000)
                        resultToken.addProperty("expiresIn", token.expires.time / 1000)
                        resultToken.addProperty("graphDomain", token.graphDomain)
                        resultToken.addProperty("userID", token.userId)
                        resultToken.addProperty("app_ver", "3.1.832")

                        val response = JsonObject()
                        response.addProperty("code", 0)
                        response.add("data", resultToken)
                        response.addProperty("type", bindType)

                        replier.send(JsResponse.success(response))
                    }
                })

            LoginManager.getInstance().logInWithReadPermissions(
                activity,
                listOf("public_profile")
            )
        }

        /**
         * Opens the Twitter app with an auth URL built from bindTag and sends no reply. It then
         * resets three InfoHelper fields.
         */
        private fun bindTwitter(activity: Activity) {
            val deepLink = InfoHelper.instance.buildTwitterAuthUrl(InfoHelper.instance.bindTag)
            UrlUtils.openApp(activity, "com.twitter.android", "", deepLink, true)

            InfoHelper.instance.isVip = false
            InfoHelper.instance.isSyncPending = false
            InfoHelper.instance.regionCode = ""
        }

        /**
         * An empty bot name ends the flow with a -2 reply. Otherwise the guide dialog is shown
         * first, and the Telegram deep link is tried. If that cannot be opened, the web link for
         * the same bot is tried.
         */
        private fun bindTelegram(replier: JsReplier, activity: Activity, bindType: String) {
            val bot = InfoHelper.instance.loginWithTelegram(InfoHelper.instance.bindTelegramTag)
            if (bot.isEmpty()) {
                val result = JsonObject()
                result.addProperty("code", -2)
                result.addProperty("msg", "bind failed: bot is empty")
                result.addProperty("type", bindType)

                replier.send(JsResponse.success(result))
                return
            }

            showTelegramGuide(replier, activity, bindType)

            val deepLink = InfoHelper.instance.buildTelegramDeepLink(bot)

            if (!UrlUtils.tryOpenUrl(activity, deepLink)) {
                val httpLink = InfoHelper.instance.buildTelegramWebLink(bot)
                UrlUtils.tryOpenUrl(activity, httpLink)
            }

            InfoHelper.instance.isAdClosed = false
            InfoHelper.instance.isGuideShown = false
            InfoHelper.instance.pageUrl = ""
        }

        /**
         * The stored Twitter state is removed before anything else is checked, so each state can
         * match only one callback. RE_NO replies error -1, a failure string replies -2, and any
         * other value is the auth code.
         */
        private fun sendTwitterBindResult(replier: JsReplier, uri: Uri?, bindType: String?) {
            val result = parseTwitterResult(uri)

            StorageProvider.getCollectionStore().remove("bind_state_twitter")
            if (result == RE_NO) {
                replier.send(JsResponse.error(-1, "no data"))
                return
            }

            val data = JsonObject()
            data.addProperty("type", bindType)

            // This one prefix check covers both RE_TELEGRAM_AUTH and RE_TELEGRAM_BIND.
            if (result.startsWith("response_failed_")) {
                data.addProperty("code", -2)
                data.addProperty("msg", "bind failed: $result")
                replier.send(JsResponse.success(data))
                return
            }

            val dataObject = JsonObject()
            dataObject.addProperty("code", result)
            // Here redirect_uri is InfoHelper's baseUrl, while the Telegram path sends the actual
            // callback URI.
            dataObject.addProperty("redirect_uri", InfoHelper.instance.baseUrl)
            dataObject.addProperty("app_ver", "3.1.832")

            data.addProperty("code", 0)
            data.add("data", dataObject)

            replier.send(JsResponse.success(data))
        }

        /**
         * Checks run in order: null URI or missing token gives RE_NO, a missing stored state gives
         * RE_TELEGRAM_AUTH, and a stored state unequal to bindTelegramTag gives RE_TELEGRAM_BIND.
         * For example, "token=abc" with a stored state equal to bindTelegramTag returns "abc". The
         * state is read from storage, not from the URI.
         */
        private fun parseTelegramResult(uri: Uri?): String {
            if (uri == null) return RE_NO

            val state = StorageProvider.getCollectionStore().getString("state_telegram")
            val token = UrlUtils2.getQueryString(uri, "token", "")
            if (token.isEmpty()) return RE_NO
            if (state.isNullOrEmpty()) return RE_TELEGRAM_AUTH

            if (state != InfoHelper.instance.bindTelegramTag) return RE_TELEGRAM_BIND

            return token
        }

        /**
         * With neither state nor code in the URI, the result is RE_NO. Having only one of them
         * falls through to RE_TELEGRAM_BIND. With both, a URI state not prefixed by bindTag gives
         * RE_NO, and a missing stored state gives RE_TELEGRAM_AUTH. A URI state equal to the
         * stored one returns the code, for example "c1", and a mismatch falls through to
         * RE_TELEGRAM_BIND.
         */
        private fun parseTwitterResult(uri: Uri?): String {
            if (uri == null) return RE_NO

            val state = StorageProvider.getCollectionStore().getString("bind_state_twitter")
            val data = UrlUtils2.getQueryString(uri, "state", "")
            val code = UrlUtils2.getQueryString(uri, "code", "")

            if (data.isEmpty() && code.isEmpty()) return RE_NO
            if (code.isNotEmpty() && data.isNotEmpty()) {
                // A state that was not issued by this app is ignored
                if (!data.startsWith(InfoHelper.instance.bindTag)) return RE_NO

                if (state.isNullOrEmpty()) return RE_TELEGRAM_AUTH

                if (data == state) return code
            }

            return RE_TELEGRAM_BIND
        }

        /**
         * Any dialog already held is dismissed before a new BoldTipHelper replaces it, so only one
         * guide is tracked at a time. If the helper has no activity, nothing is shown and no reply
         * is sent.
         */
        private fun showTelegramGuide(replier: JsReplier, activity: Activity, bindType: String) {
            dialogHolder?.dismissDialog()

            dialogHolder = BoldTipHelper(activity, "bind")

            val holder = dialogHolder ?: return
            val currentActivity = holder.activity ?: return

            val binding = DialogTelegramGuideBinding.inflate(LayoutInflater.from(currentActivity));

            val root = binding.root;
            root.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                );

            // Without a title, with a transparent background, bottom gravity and full width, the
            // content view shows as a sheet sliding up from the bottom.
            holder.dialog = Dialog(currentActivity);
            // 设置无标题
            holder.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置 dialog 的 view layout
            holder.dialog?.setContentView(root);

            // The guide can be closed by the back key or by touching outside. The listeners set
            // below are the NoOp helpers imported by name.
            holder.dialog?.setCanceledOnTouchOutside(true);
            holder.dialog?.setCancelable(true);

            holder.dialog?.setOnShowListener(DialogShowNoOpAlt)
            holder.dialog?.setOnDismissListener(DialogDismissNoOpAlt)
            holder.dialog?.setOnCancelListener(DialogCancelNoOp)

            val window = holder.dialog?.window;
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            window?.setWindowAnimations(R.style.SlideBottomAnim);
            window?.setGravity(Gravity.BOTTOM);
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );

            holder.dialog?.show();
            // The page view is reported only after show() has been called.
            SAUtils.reportPageView(holder.page, "telegram_guide_dialog");

            binding.ivClose.setOnClickListener(TelegramGuideCloseListener(holder));
            binding.tvCancel.setOnClickListener(TelegramGuideCancelListener(holder));
            binding.tvRestart.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // The marker is written again because checkCallbackData removed it. Without
                    // this, the callback that follows a restart would reply "no data". bind_url is
                    // not rewritten.
                    StorageProvider.getH5Store().putString("account_binging", bindType)
                    bindTelegram(replier, activity, bindType)
                    SAUtils.reportClick(holder.page, "telegram_guide_dialog", "restart")
                }
            });
            // The bot name shown comes from the normal store, with an empty default when it is
            // unset.
            binding.tvTgBot.text = StorageProvider.getNormalStore().getString("telegram_bot", "");

            val startValue = currentActivity.getString(R.string.start);
            val authValue = currentActivity.getString(R.string.authorize_login);
            val restartValue = currentActivity.getString(R.string.restart);

            // The "start" and "authorize" labels are put into the tip text and then bolded, so the
            // highlighted words match the formatted text exactly.
            val tip1 = String.format(currentActivity.getString(R.string.help_tg_tip1), startValue, authValue);

            holder.applyBoldSpans(binding.tvTip1, tip1,
                startValue,
                authValue,
            );

            val tip2 = String.format(currentActivity.getString(R.string.help_tg_tip2), restartValue);

            holder.applyBoldSpan(binding.tvTip2, tip2,
                restartValue
            );
        }

        /**
         * The stored Telegram state is removed before the result is checked. RE_NO replies -1 with
         * no dialog. Any other result reopens the guide. A failure replies -2 and leaves the guide
         * up so the user can restart. A token dismisses the guide and replies 0 with the token and
         * the full callback URI.
         */
        private fun handleTelegramCallback(
            replier: JsReplier,
            activity: Activity,
            uri: Uri?,
            bindType: String
        ) {
            val result = parseTelegramResult(uri)

            StorageProvider.getCollectionStore().remove("state_telegram")
            if (result == RE_NO) {
                replier.send(JsResponse.error(-1, "no data"))
                return
            }

            showTelegramGuide(replier, activity, bindType)
            val data = JsonObject()
            data.addProperty("type", bindType)

            if (result.startsWith("response_failed_")) {
                data.addProperty("code", -2)
                data.addProperty("msg", "bind failed: $result")
                replier.send(JsResponse.success(data))
                return
            }

            dialogHolder?.dismissDialog()

            val dataObject = JsonObject()
            dataObject.addProperty("token", result)
            dataObject.addProperty("redirect_uri", uri?.toString() ?: "")
            dataObject.addProperty("app_ver", "3.1.832")

            data.addProperty("code", 0)
            data.add("data", dataObject)

            replier.send(JsResponse.success(data))
        }

    }

    /**
     * Set only by bindFacebook, so until the first Facebook bind, dispatchActivityResult does
     * nothing.
     */
    private var resultHandler: CallbackManager? = null

    /**
     * The guide dialog currently shown, if any. It is replaced by showTelegramGuide and dismissed
     * on success and on destroy.
     */
    private var dialogHolder: BoldTipHelper? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun attachContext(activity: Context?) {
        super.attachContext(activity)
    }

    override fun startLoad(url: String?) {
        super.startLoad(url)
    }

    /**
     * The host activity must call this from its own onActivityResult, or the Facebook login never
     * reaches the registered callback.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultHandler?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dismissing here keeps the guide dialog from outliving the view.
     */
    override fun destroy() {
        super.destroy()

        dialogHolder?.dismissDialog()
    }

    /**
     * Only defers to super and does not forward to resultHandler; Facebook results go through
     * dispatchActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun bindHost(activity: Activity?, webView: View?, progressBar: ProgressBar?, intent: Intent?) {
        super.bindHost(activity, webView, progressBar, intent)
    }
}
