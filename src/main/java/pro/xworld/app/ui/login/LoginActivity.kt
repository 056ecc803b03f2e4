/*
 * Runs the login screen: it chooses a set of provider buttons from the device language and a Play
 * services check, starts Google, Facebook, VK, OK, Twitter, Telegram or phone login, and passes
 * each provider's token to LoginViewModel. Results come back on several paths: SDK callbacks,
 * onActivityResult for the web phone page and the OK SDK, and redirect URIs from onCreate or
 * onNewIntent, which handleIntent parses and checks against a stored state. The view model posts a
 * Resource2 per provider, and processLoginResult turns it into navigation, a retry dialog or a
 * server-driven dialog. Per-provider start times and failure flags are shared by the start
 * methods, trackLoginEvent and showLoginFailedDialog, while redirect-handled flags stop one
 * redirect from being processed twice.
 */
package pro.xworld.app.ui.login

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.xworld.free.welfare.game.app.io.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.jessyan.autosize.internal.CustomAdapt

import org.json.JSONObject

import pro.xworld.app.WorldApplication
import pro.xworld.app.datacenter.DataCenter
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.LoginResult
import pro.xworld.app.net.bean.OddLoginResult
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.networld.global.GlobalNetHelper
import pro.xworld.app.networld.global.updateLoginData as registerLoginData // the file's, hidden by the member of its name
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.respository.HttpLoginRespository
import pro.xworld.app.ui.guideui.InterestGuideActivity
import pro.xworld.app.ui.main.ActivityHolder
import pro.xworld.app.ui.splash.PageRouteActivity
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.GoogleAccountHelper
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.SpanUtil
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.utils.UrlUtils2

import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.OkListener
import ru.ok.android.sdk.util.OkAuthType

import ui.binding.DialogNormalBinding
import ui.binding.DialogTelegramGuideBinding
import ui.binding.LoginActivityBinding
import ui.binding.LoginThriceDialogBinding

import observer.DataObserver
import observer.Observable2

/**
 * Login screen. Offers the social and phone login providers and routes on
 * to the next page once a login has succeeded.
 */
@SuppressLint("LogNotTimber")
class LoginActivity : PageRouteActivity(), CustomAdapt {

    private lateinit var binding: LoginActivityBinding
    /**
     * Created in onCreate by ViewModelProvider with a factory that holds the HTTP login
     * repository, so it survives configuration changes that recreate this activity.
     */
    internal lateinit var viewModel: LoginViewModel
    /**
     * Receives Facebook activity results, which onActivityResult forwards to it.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Created only by inflateAlternativeButtons, so it stays null while the social layout is in
     * use.
     */
    private var okAuth: Odnoklassniki? = null

    /**
     * Created lazily by startAnimations, reused across onStart and onStop, and set to null in
     * onDestroy.
     */
    private var topAnimator: ObjectAnimator? = null
    private var middleAnimator: ObjectAnimator? = null
    private var bottomAnimator: ObjectAnimator? = null

    /**
     * One VK callback is passed to every authorize call. A success goes straight to the view
     * model, whose VK LiveData then reaches processLoginResult. On failure the UI is touched only
     * while the activity is alive, but the failure is tracked in every case.
     */
    private val vkAuthCallback = object : VKID.AuthCallback {
        override fun onSuccess(accessToken: AccessToken) {
            viewModel.onVkLoginToken(accessToken)
        }

        override fun onFail(fail: VKIDAuthFail) {
            if (!isDestroyed) {
                // A user cancel only clears the loading overlay and shows the SDK's description;
                // any other failure offers the VK retry dialog.
                if (fail is VKIDAuthFail.Canceled) {
                    hideLoading()
                    Toast.makeText(this@LoginActivity, fail.description, Toast.LENGTH_SHORT).show()
                } else {
                    showLoginFailedDialog("vk")
                    Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
                }
            }
            trackLoginEvent(
                status = "failed",
                type = "vk_login",
                msg = "sdk:${fail.description}"
            )
        }
    }

    /**
     * Non-null once the matching ViewStub has been inflated, and used as the inflate-once guard.
     */
    private var socialLoginLayout: ConstraintLayout? = null
    private var alternativeLoginLayout: ConstraintLayout? = null

    /**
     * showLoginFailedDialog sets each failure flag once, and nothing in this class resets it. Each
     * start time is set when its login starts and reset to 0 by trackLoginEvent, where 0 means
     * there is no duration to report.
     */
    private var googleFailureShown = false
    private var googleLoginStartTime = 0L
    private var facebookFailureShown = false
    private var facebookLoginStartTime = 0L
    private var vkFailureShown = false
    private var vkLoginStartTime = 0L
    private var okFailureShown = false
    private var okLoginStartTime = 0L
    private var twitterFailureShown = false
    private var twitterLoginStartTime = 0L
    private var telegramFailureShown = false
    private var telegramLoginStartTime = 0L

    /**
     * Time of the previous back press, used for the 2000 ms double-press exit.
     */
    private var lastBackPressTime = 0L
    /**
     * True once a redirect for the current attempt has been consumed; startTwitterLogin and
     * startTelegramLogin set it back to false.
     */
    private var twitterRedirectHandled = false
    private var telegramRedirectHandled = false
    /**
     * The open guide dialog, kept so that a new one can replace it and a successful Telegram
     * redirect can dismiss it.
     */
    private var telegramGuideDialog: BoldTipHelper? = null

    private var vkId: VKID? = null

    /**
     * Main-thread scope for the work after a phone page result; onDestroy cancels it.
     */
    private val scope = MainScope()

    /**
     * A single observable that registerLogin hands to DataCenter under the login task and
     * unregisterLogin removes.
     */
    private val loginObserver = Observable2<String>()

    /**
     * AutoSize scales this screen against a 667 dp design size; because isBaseOnWidth returns
     * false, that size is taken as the height rather than the width.
     */
    override fun getSizeInDp(): Float {
        return 667f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    /**
     * Converts dp to whole pixels with the activity's display metrics, truncating the result. If
     * that throws, it falls back to the system density and rounds by adding 0.5. At density 3 the
     * default 70 dp gives 210 px on either path.
     */
    fun dpToPx(dp: Float = 70f): Int {
        return try {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
            ).toInt()
        } catch (e: Exception) {
           (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
    }

    /**
     * Inflates the social ViewStub only once; the null check matters because a ViewStub cannot be
     * inflated a second time. With googleOnly true the wide first button is Google and the
     * Facebook icon is shown. With false the two swap, so both providers stay reachable.
     */
    private fun inflateSocialButtons(googleOnly: Boolean) {
        if (socialLoginLayout != null) {
            return
        }
        val view = binding.normalLoginStub.inflate() as ConstraintLayout
        socialLoginLayout = view

        val loginFirstView = view.findViewById<TextView>(R.id.login_first)
        val loginFacebookView = view.findViewById<ImageView>(R.id.login_facebook)
        val loginGoogleView = view.findViewById<ImageView>(R.id.login_google)

        if (googleOnly) {
            loginFirstView.text = getString(R.string.login_google)
            loginFirstView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.ic_login_google_drawable, 0, 0, 0
            )
            loginFacebookView.visibility = View.VISIBLE
            loginGoogleView.visibility = View.GONE
        } else {
            loginFirstView.text = getString(R.string.login_facebook)
            loginFirstView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.ic_login_facebook_drawable1, 0, 0, 0
            )
            loginFacebookView.visibility = View.GONE
            loginGoogleView.visibility = View.VISIBLE
        }

        // The first button's provider is fixed from googleOnly when the layout is inflated.
        loginFirstView.setOnClickListener {
                if (googleOnly) {
                    startGoogleLogin("click_google_login")
                } else {
                    startFacebookLogin("click_facebook_login")
                }
            }
        loginGoogleView.setOnClickListener {
                startGoogleLogin("click_google_login")
            }
        loginFacebookView.setOnClickListener {
                startFacebookLogin("click_facebook_login")
            }
        view.findViewById<ImageView>(R.id.login_twitter).setOnClickListener {
            startTwitterLogin("click_twitter_login")
        }
        view.findViewById<ImageView>(R.id.login_telegram).setOnClickListener {
            startTelegramLogin("click_telegram_login")
        }
        view.findViewById<ImageView>(R.id.login_phone).setOnClickListener {
            startPhoneLogin("click_phone_login")
        }
    }

    /**
     * The VK and OK SDK objects are created again on every call, before the early return. Until
     * this has run once, startVkLogin and startOkLogin have no SDK object to call. The layout
     * itself is inflated only once.
     */
    private fun inflateAlternativeButtons(googleOnly: Boolean) {
        // VK SDK logging is switched off right after the instance is built.
        vkId = VKID(this).also {
            VKID.logsEnabled = false
        }
        okAuth = Odnoklassniki.createInstance(
            this,
            getString(R.string.ok_app_id),
            getString(R.string.ok_app_key)
        )

        if (alternativeLoginLayout != null) {
            return
        }
        val view = binding.ruLoginStub.inflate() as ConstraintLayout
        alternativeLoginLayout = view

        val loginGoogleView = view.findViewById<TextView>(R.id.login_google)
        val loginGoogleView1 = view.findViewById<ImageView>(R.id.login_google1)
        // The same swap as in the social layout: a text Google button when googleOnly is true and
        // an icon button otherwise. Both start the same Google flow.
        if (googleOnly) {
            loginGoogleView.visibility = View.VISIBLE
            loginGoogleView1.visibility = View.GONE
        } else {
            loginGoogleView.visibility = View.GONE
            loginGoogleView1.visibility = View.VISIBLE
        }
        loginGoogleView.setOnClickListener {
            startGoogleLogin("click_google_login")
        }
        loginGoogleView1.setOnClickListener {
            startGoogleLogin("click_google_login")
        }
        view.findViewById<TextView>(R.id.login_vk).setOnClickListener {
            startVkLogin("click_vk_login")
        }
        view.findViewById<TextView>(R.id.login_telegram).setOnClickListener {
            startTelegramLogin("click_telegram_login")
        }
        view.findViewById<ImageView>(R.id.login_ok).setOnClickListener {
            startOkLogin("click_ok_login")
        }
        view.findViewById<ImageView>(R.id.login_phone).setOnClickListener {
            startPhoneLogin("click_phone_login")
        }

        // Only this layout lifts the background layout 70 dp from the bottom, converted with
        // dpToPx.
        val layoutParams = binding.bgLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = dpToPx(70f)
    }

    /**
     * Runs both clear steps with the same string, which each step parses as a redirect URI.
     */
    private fun ClearRedirect(loginType: String) {
        clearTwitterRedirect(loginType)
        clearTelegramRedirect(loginType)
    }

    /**
     * When InfoHelper marks a Telegram login as pending, the given string is replayed as a URI
     * through handleTelegramRedirect. In every case the stored callback is then emptied and the
     * login marked done, so a second call replays nothing.
     */
    private fun clearTelegramRedirect(loginType: String) {
        if (InfoHelper.instance.isTelegramPending) {
            val uri = Uri.parse(loginType)
            handleTelegramRedirect(uri)
        }
        InfoHelper.instance.telegramCallback = ""
        InfoHelper.instance.isTelegramPending = false
        InfoHelper.instance.isTelegramLoginDone = true
    }

    /**
     * The Twitter counterpart of clearTelegramRedirect, using the Twitter pending flag, callback
     * and done flag in the same order.
     */
    private fun clearTwitterRedirect(loginType: String) {
        if (InfoHelper.instance.isTwitterPending) {
            val uri = Uri.parse(loginType)
            handleTwitterRedirect(uri)
        }
        InfoHelper.instance.twitterCallback = ""
        InfoHelper.instance.isTwitterPending = false
        InfoHelper.instance.isTwitterLoginDone = true
    }

    /**
     * Shows the Google retry dialog, which appears only once per activity, and tracks the SDK
     * message; a null message is logged as the text null.
     */
    private fun onGoogleLoginFailed(errorMessage: String?) {
        showLoginFailedDialog("google")
        trackLoginEvent(
            status = "failed",
            type = "google_login",
            msg = "sdk:$errorMessage"
        )
    }

    /**
     * Forwards the Google ID token; the server's answer arrives on the view model's Google
     * LiveData.
     */
    private fun onGoogleCredential(token: String) {
        viewModel.onGoogleLoginToken(token)
    }

    /**
     * Opens the policy page in the in-app web view; if no intent can be built, nothing happens.
     */
    private fun openPrivacyPolicy() {
        val intent =
            ClickWebPageHandler.createWebViewIntent(
                this,
                ClickWebPageHandler.policyUrl,
                false
            )
                ?: return
        intent.putExtra("statusbar_light", false)
        startActivity(intent)
    }

    /**
     * Observes the DataCenter login task: each non-empty token pushed there runs the view model's
     * checkInit in viewModelScope. Existing observers are cleared first, so a repeated call leaves
     * a single observer, and unregisterLogin in onDestroy undoes the registration. Any exception
     * is printed and ignored, so a failed registration goes unnoticed here.
     */
    private fun registerLogin() {
        try {
            loginObserver.clearObservers()
            loginObserver.addObserver(object : DataObserver<String> {
                override fun onChanged(observable: Observable2<String>?, token: String?) {
                    if (token.isNullOrEmpty()) {
                        return
                    }
                    viewModel.viewModelScope.launch {
                        viewModel.checkInit(token)
                    }
                }
            })
            DataCenter.getInstance()
                .registerObserverTask("login", loginObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a status event under the gps_available1 key, with the verify level formatted as, for
     * example, level_2.
     */
    private fun reportGpsStatus(
        event: String,
        msg: String,
        level: Int
    ) {
        SAUtils.trackStatus(
            event,
            "gps_available1",
            msg,
            "level_$level"
        )
    }

    /**
     * Reports a login outcome together with how long the attempt took. For the six social types,
     * the matching start time is read once and reset to 0: starting at 1000 ms and finishing at
     * 4500 ms sends 3500, and a second event of the same type then sends 0. Types outside the six,
     * such as phone_login or google_login_new_user, always send 0.
     */
    internal fun trackLoginEvent(
        status: String,
        type: String,
        msg: String
    ) {
        val startTime = when (type) {
            "google_login" -> googleLoginStartTime.takeIf { it != 0L }?.let {
                System.currentTimeMillis() - it
            }?.also { googleLoginStartTime = 0L } ?: 0L
            "facebook_login" -> facebookLoginStartTime.takeIf { it != 0L }?.let {
                System.currentTimeMillis() - it
            }?.also { facebookLoginStartTime = 0L } ?: 0L
            "vk_login" -> vkLoginStartTime.takeIf { it != 0L }?.let {
                System.currentTimeMillis() - it
            }?.also { vkLoginStartTime = 0L } ?: 0L
            "ok_login" -> okLoginStartTime.takeIf { it != 0L }?.let {
                System.currentTimeMillis() - it
            }?.also { okLoginStartTime = 0L } ?: 0L
            "twitter_login" -> twitterLoginStartTime.takeIf { it != 0L }?.let {
                System.currentTimeMillis() - it
            }?.also { twitterLoginStartTime = 0L } ?: 0L
            "telegram_login" -> telegramLoginStartTime.takeIf { it != 0L }?.let {
                System.currentTimeMillis() - it
            }?.also { telegramLoginStartTime = 0L } ?: 0L
            else -> 0L
        }
        SAUtils.trackLogin(
            status,
            "appLogin",
            type,
            msg,
            startTime,
            "android_login"
        )
    }

    /**
     * Registers a new callback on the shared LoginManager on every call, then starts the
     * read-permission login. The SDK reports back only after onActivityResult passes the result to
     * callbackManager. No loading overlay is shown when this login starts.
     */
    internal fun startFacebookLogin(type: String) {
        facebookLoginStartTime = System.currentTimeMillis()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<com.facebook.login.LoginResult> {
                override fun onError(error: FacebookException) {
                    error.printStackTrace()
                    if (!isDestroyed) {
                        showLoginFailedDialog("facebook")
                        Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
                    }
                    trackLoginEvent(
                        status = "failed",
                        type = "facebook_login",
                        msg = "sdk:${error.message}"
                    )
                }

                // The access token goes to the view model, whose Facebook LiveData ends in
                // processLoginResult.
                override fun onSuccess(result: com.facebook.login.LoginResult) {
                    viewModel.onFacebookLoginToken(result.accessToken)
                }

                // A cancel shows a toast and clears loading but offers no retry dialog; it is
                // still tracked as a failure.
                override fun onCancel() {
                    if (!isDestroyed) {
                        Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
                        hideLoading()
                    }
                    trackLoginEvent(
                        status = "failed",
                        type = "facebook_login",
                        msg = "sdk:login_cancel"
                    )
                }
            })
        LoginManager.getInstance().logInWithReadPermissions(
            this,
            listOf("public_profile")
        )
        SAUtils.trackClick(
            "appLogin",
            type
        )
    }

    /**
     * Starts Google sign-in through GoogleAccountHelper. The loading overlay appears only once a
     * credential comes back, and then its ID token is forwarded. The failure callback acts only
     * for code 0; other codes reach neither the dialog nor tracking here.
     */
    internal fun startGoogleLogin(type: String) {
        googleLoginStartTime = System.currentTimeMillis()
        GoogleAccountHelper().loginGoogle(this, {
            showLoading(
                dialogMsg = null,
                showOver = true
            )
            onGoogleCredential(it.idToken)
        }, { code, msg ->
            if (code == 0) {
                onGoogleLoginFailed(msg)
            }
        })
        SAUtils.trackAction(
            "appLogin",
            "",
            type
        )
    }

    /**
     * Maps a provider name back to its start method and tags the click with a thrice_latest_
     * prefix. The retry dialogs and the web page's last_login_type both come through here. A null
     * or unknown name starts nothing.
     */
    internal fun startLoginByType(retryType: String?) {
        when (retryType ?: "") {
            "facebook" -> startFacebookLogin("thrice_latest_facebook_login")
            "google" -> startGoogleLogin("thrice_latest_google_login")
            "vk" -> startVkLogin("thrice_latest_vk_login")
            "ok" -> startOkLogin("thrice_latest_ok_login")
            "twitter" -> startTwitterLogin("thrice_latest_twitter_login")
            "telegram" -> startTelegramLogin("thrice_latest_telegram_login")
            "phone" -> startPhoneLogin("thrice_latest_phone_login")
        }
    }

    /**
     * Shows loading and asks the OK SDK for authorization with the app's redirect URI; the answer
     * comes back through onActivityResult. okAuth is set only by inflateAlternativeButtons, and
     * the ?. call skips the request while it is null.
     */
    internal fun startOkLogin(type: String) {
        showLoading(
            dialogMsg = null,
            showOver = true
        )
        okLoginStartTime = System.currentTimeMillis()
        okAuth?.requestAuthorization(
            this,
            getString(R.string.ok_redirect_uri),
            OkAuthType.ANY, "VALUABLE_ACCESS", "LONG_ACCESS_TOKEN"
        )
        SAUtils.trackAction(
            "appLogin",
            "",
            type
        )
    }

    /**
     * Opens the web login page with request code 203, and onActivityResult reads the outcome. If
     * no web view intent can be built, the method returns before starting or tracking anything.
     */
    internal fun startPhoneLogin(type: String, phone: String? = null) {
        showLoading(
            dialogMsg = null,
            showOver = true
        )

        // The phone number is appended URL-encoded when given, for example
        // "user/login?type=login&appPhone=123".
        val path =
            if (phone.isNullOrEmpty()) "user/login?type=login" else "user/login?type=login&appPhone=${Uri.encode(phone)}"
        val url = ClickWebPageHandler.toFullUrl(
            path
        )
        val intent =
            ClickWebPageHandler.createWebViewIntent(this, url)
                ?: return
        startActivityForResult(intent, 203)
        SAUtils.trackAction(
            "appLogin",
            "",
            type
        )
    }

    /**
     * Records the Telegram start time and opens the bot. It tries the deep link first and uses the
     * web link only when openUrl reports failure. It then resets InfoHelper's pending state, done
     * flag and callback for the new attempt.
     */
    private fun openTelegramBot(bot: String) {
        telegramLoginStartTime = System.currentTimeMillis()

        if (!UrlUtils.openUrl(
                this@LoginActivity,
                InfoHelper.instance
                    .buildTelegramDeepLink(bot)
            )
        ) {
            UrlUtils.openUrl(
                this@LoginActivity,
                InfoHelper.instance
                    .buildTelegramWebLink(bot)
            )
        }
        InfoHelper.instance.isTelegramPending = false
        InfoHelper.instance.isTelegramLoginDone = false
        InfoHelper.instance.telegramCallback = ""
    }

    /**
     * Clearing telegramRedirectHandled lets handleTelegramRedirect accept the next redirect. An
     * empty bot from InfoHelper ends the attempt with a toast and a failed event. Otherwise the
     * guide dialog is shown and the bot is opened 400 ms later on the main thread.
     */
    internal fun startTelegramLogin(type: String) {
        telegramRedirectHandled = false
        val loginType = InfoHelper.instance.loginTelegramTag
        val botrInfo = InfoHelper.instance
            .loginWithTelegram(loginType)
        if (botrInfo.isEmpty()) {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show()
            hideLoading()

            trackLoginEvent(
                status = "failed",
                type = "telegram_login",
                msg = "bot is empty"
            )
            return
        }

        showTelegramGuideDialog()
        CoroutineScope(Dispatchers.Main).launch {
            delay(400L)
            openTelegramBot(botrInfo)
        }

        SAUtils.trackClick(
            "appLogin",
            type
        )
    }

    /**
     * Clearing twitterRedirectHandled lets handleTwitterRedirect accept the next redirect. The
     * auth URL built from loginTag is opened with the Twitter app package. The result comes back
     * later as a redirect through handleIntent, not as a callback.
     */
    internal fun startTwitterLogin(type: String) {
        twitterRedirectHandled = false
        showLoading(
            dialogMsg = null,
            showOver = true
        )
        twitterLoginStartTime = System.currentTimeMillis()
        val routeUrl =
            InfoHelper.instance.buildTwitterAuthUrl(InfoHelper.instance.loginTag)
        UrlUtils.openWithApp(
            this@LoginActivity,
            "com.twitter.android",
            "",
            routeUrl,
            true
        )
        InfoHelper.instance.isTwitterPending = false
        InfoHelper.instance.isTwitterLoginDone = false
        InfoHelper.instance.twitterCallback = ""
        SAUtils.trackClick(
            "appLogin",
            type
        )
    }

    /**
     * vkId is created by inflateAlternativeButtons, and the ?. call skips authorization while it
     * is null. Success and failure both arrive on vkAuthCallback.
     */
    internal fun startVkLogin(type: String) {
        showLoading(
            dialogMsg = null,
            showOver = true
        )
        vkLoginStartTime = System.currentTimeMillis()
        vkId?.authorize(this, vkAuthCallback)
        SAUtils.trackAction(
            "appLogin",
            "",
            type
        )
    }

    /**
     * Appends the terms text to the privacy text and gives that part a link color and a click that
     * opens the policy. The fully transparent highlight color keeps the tapped span from being
     * tinted.
     */
    private fun setupPrivacyText() {
        val privacyFullText =
            getString(R.string.login_privacy) + " " + getString(R.string.login_privacy_tearms)
        val colorTitleLearnMore =
            SpanUtil.newSpanGroup(
                StringBuilder(
                    privacyFullText
                )
            ).addText(getString(R.string.login_privacy_tearms))
                .setTextColor(
                    Color.parseColor("#ff2355f5")
                )
                .setClickListener { openPrivacyPolicy() }
        colorTitleLearnMore.applyTo(binding.privacyText)
        binding.privacyText.highlightColor = Color.parseColor("#00000000")
    }

    /**
     * Offers to continue with phone login for the given number, and shows nothing when
     * ActivityHolder.activity is null. Only a cancel by back press or outside touch is tracked,
     * because the close and cancel buttons call dismiss, which does not fire the cancel listener.
     * Confirm restarts the web phone login with the number filled in.
     */
    private fun showPhoneLoginDialog(phone: String) {
        val activityHolder = ActivityHolder(this)

        val cancelTxt: String =
            resources.getString(R.string.capture_playing_cancel)
        val sureTxt: String = resources.getString(R.string.log_in)
        val contactTxtFormat: String = resources.getString(R.string.fb_new_login_with_phone)
        val contactTxt: String =
            java.lang.String.format(contactTxtFormat, phone)

        activityHolder.activity?.let { context ->
            val dialogBinding = DialogNormalBinding.inflate(LayoutInflater.from(context))
            dialogBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(dialogBinding.root)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.setOnShowListener {

            }
        dialog.setOnDismissListener {

        }
        dialog.setOnCancelListener {
            trackLoginEvent(
                status = "failed",
                type = "facebook_login",
                msg = "msg:fb_new_login_cancel"
            )
        }

            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.CENTER)
                val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                val marginDp = 36f
                val marginPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    marginDp,
                    displayMetrics
                ).toInt()
                // The dialog spans the screen width minus 36 dp, taken once: on a 1080 px screen
                // at density 3 that is 1080 - 108 = 972 px.
                setLayout(displayMetrics.widthPixels - (marginPx * 1), ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            dialogBinding.titleText.text = context.resources.getString(R.string.permission_prompt)
            dialogBinding.cancelButton.visibility = View.VISIBLE
            dialogBinding.subTitleText.text = contactTxt
            dialogBinding.confirmButton.text = sureTxt
            dialogBinding.cancelButton.text = cancelTxt
            dialog.show()

            dialogBinding.closeIcon.setOnClickListener { dialog.dismiss() }
            dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
            dialogBinding.confirmButton.setOnClickListener {
                dialog.dismiss()
                startPhoneLogin("fb_new_login_with_phone", phone)
            }
        }
    }

    /**
     * Built like showPhoneLoginDialog. Confirm opens the given URL, which is empty when the server
     * sent none, and a cancel is tracked as fb_contact_cancel.
     */
    private fun showContactUsDialog(url: String) {
        val activityHolder = ActivityHolder(this)

        val cancelTxt: String =
            resources.getString(R.string.capture_playing_cancel)
        val sureTxt: String = resources.getString(R.string.contact_us)
        val contactTxt: String = resources.getString(R.string.fb_new_login_contact_us)

        activityHolder.activity?.let { context ->
            val dialogBinding = DialogNormalBinding.inflate(LayoutInflater.from(context))
            dialogBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(dialogBinding.root)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.setOnShowListener {

            }
        dialog.setOnDismissListener {

        }
        dialog.setOnCancelListener {
            trackLoginEvent(
                status = "failed",
                type = "facebook_login",
                msg = "msg:fb_contact_cancel"
            )
        }

            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.CENTER)
                val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                val marginDp = 36f
                val marginPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    marginDp,
                    displayMetrics
                ).toInt()
                setLayout(displayMetrics.widthPixels - (marginPx * 1), ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            dialogBinding.titleText.text = context.resources.getString(R.string.permission_prompt)
            dialogBinding.cancelButton.visibility = View.VISIBLE
            dialogBinding.subTitleText.text = contactTxt
            dialogBinding.confirmButton.text = sureTxt
            dialogBinding.cancelButton.text = cancelTxt
            dialog.show()
            dialogBinding.closeIcon.setOnClickListener { dialog.dismiss() }
            dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
            dialogBinding.confirmButton.setOnClickListener {
                dialog.dismiss()
                UrlUtils.openUrl(this@LoginActivity, url)
            }
        }
    }

    // Shows the retry dialog at most once per provider.
    private fun showLoginFailedDialog(type: String) {
        // Loading is cleared even when the dialog is then skipped. Each flag is set before the
        // dialog is shown, so a second failure of the same provider only clears loading. Names
        // without a flag, such as phone, show the dialog every time.
        hideLoading()
        if ("google" == type) {
            if (googleFailureShown) {
                return
            }
            googleFailureShown = true
        }
        if ("facebook" == type) {
            if (facebookFailureShown) {
                return
            }
            facebookFailureShown = true
        }
        if ("vk" == type) {
            if (vkFailureShown) {
                return
            }
            vkFailureShown = true
        }
        if ("ok" == type) {
            if (okFailureShown) {
                return
            }
            okFailureShown = true
        }
        if ("twitter" == type) {
            if (twitterFailureShown) {
                return
            }
            twitterFailureShown = true
        }
        if ("telegram" == type) {
            if (telegramFailureShown) {
                return
            }
            telegramFailureShown = true
        }

        // The positive button retries through startLoginByType with the same provider name, and
        // the failure is tracked as, for example, google_login_failed. The button's text color is
        // set after show.
        LoginFailedDialog(this).also { builder ->
            builder.setMessage(resources.getString(R.string.login_retry))
            builder.setCancelable(true)
            builder.setButton(
                DialogInterface.BUTTON_POSITIVE,
                resources.getString(R.string.retry),
                DialogInterface.OnClickListener { _, _ -> startLoginByType(type) }
            )
            builder.create()
            builder.show()
            SAUtils.trackFailure(
                "appLogin",
                "",
                (type + "_" + "login_failed").toString()
            )
            builder.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1C58CD"))
        }
    }

    /**
     * Every result goes to the Facebook callbackManager first, so its login callback can run.
     * Codes 203, 204 and 205 share one path, and 203 is the phone page that startPhoneLogin
     * starts. Any other code goes to the OK SDK, but only when the SDK claims it.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            203, 205, 204 -> {
                hideLoading()
                // A result that is not OK, or has no data, only clears loading.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    var lastLoginType: String? = null
                    try {
                        lastLoginType = data.getStringExtra("last_login_type")
                    } catch (e: Exception) {
                    }

                    // When the page returns last_login_type, that provider's login starts 300 ms
                    // later on the main looper and the login_result extra is ignored.
                    if (!lastLoginType.isNullOrEmpty()) {
                        val loginType = lastLoginType
                        Handler(Looper.getMainLooper()).postDelayed(
                            { startLoginByType(loginType) },
                            300
                        )
                        return
                    }

                    // Without a login_result parcel there is nothing more to do.
                    val loginResult =
                        data.getParcelableExtra<LoginResult>("login_result") ?: return
                    // Runs in scope, so onDestroy cancels it. The view model refreshes, loads data
                    // and runs checkInit, and a null from checkInit counts as a failure. Success
                    // is tracked only for the phone page, code 203. A new account goes on through
                    // checkWalletCreated, whose LiveData observer navigates; an existing account
                    // goes on at once.
                    scope.launch {
                        showLoading(
                            dialogMsg = null,
                            showOver = true
                        )

                        viewModel.refresh()

                        viewModel.getData()
                        val isLoginSuccess =
                            viewModel.checkInit()
                        viewModel.getGlobalConfig()
                        if (isLoginSuccess == null) {
                            hideLoading()
                            Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
                            trackLoginEvent(
                                status = "failed",
                                type = "phone_login",
                                msg = "msg:-1-check_init_failed"
                            )
                            return@launch
                        }
                        if (requestCode == 203) {
                            trackLoginEvent(
                                status = "success",
                                type = "phone_login",
                                msg = "code:0"
                            )
                        }
                        if (loginResult.isNewAccount == true) {
                            viewModel.checkWalletCreated()
                            if (requestCode == 203) {
                                trackLoginEvent(
                                    status = "success",
                                    type = "phone_login_new_user",
                                    msg = "code:0"
                                )
                            }
                        } else {
                            goNextPage()
                        }
                        hideLoading()
                    }
                }
            }
            else -> {
                // The OK SDK gets only the request codes it recognises as its own authorization.
                // onSuccess forwards the JSON to the view model, and onError offers the OK retry
                // dialog.
                if (okAuth?.isActivityRequestOAuth(requestCode) == true) {
                    okAuth?.onAuthActivityResult(
                        requestCode,
                        resultCode,
                        data,
                        object : OkListener {
                            override fun onSuccess(jSONObject: JSONObject) {
                                if (jSONObject != null) {
                                    viewModel.onOkLoginToken(jSONObject)
                                } else {
                                    if (!isDestroyed) {
                                        showLoginFailedDialog("ok")
                                        Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                    trackLoginEvent(
                                        status = "failed",
                                        type = "ok_login",
                                        msg = "sdk:success_but_json_is_null"
                                    )
                                }
                            }

                            override fun onError(errorMessage: String?) {
                                if (!isDestroyed) {
                                    showLoginFailedDialog("ok")
                                    Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT)
                                        .show()
                                }
                                trackLoginEvent(
                                    status = "failed",
                                    type = "ok_login",
                                    msg = "sdk:$errorMessage"
                                )
                            }
                        })
                }
            }
        }
    }

    /**
     * Order matters here. checkGpsAvailable inflates the buttons before the view model exists,
     * which works because the button handlers reach viewModel only when clicked. handleIntent must
     * come after the view model is created and observed, because it forwards a redirect in the
     * launch intent to the view model straight away. The page view is tracked only on a fresh
     * start, not on recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setBackgroundDrawable(null)
        supportActionBar?.hide()
        if (savedInstanceState == null) {
            SAUtils.trackPage(
                "page_view",
                "new_login"
            )
        }
        checkGpsAvailable()
        setupPrivacyText()
        setupDebugEntry()
        val respository =
            HttpLoginRespository(
                applicationContext,
                DataRespository(
                    OkHttpRespository(applicationContext)
                )
            )
        val vmFactory =
            LoginViewModel.createFactory(
                application,
                respository
            )
        viewModel =
            ViewModelProvider(this, vmFactory).get(LoginViewModel::class.java)
        callbackManager = CallbackManager.Factory.create()
        subscribeUi()
        registerBackHandler()
        handleIntent(intent)
        registerLogin()
    }

    /**
     * Cancels the coroutines in scope, clears loading, stops and drops the animators, and removes
     * the DataCenter observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        hideLoading()
        stopAnimations()
        topAnimator = null
        middleAnimator = null
        bottomAnimator = null
        unregisterLogin()
    }

    /**
     * A redirect delivered to the running activity goes through the same parsing as the launch
     * intent.
     */
    override fun onNewIntent(
        intent: Intent?
    ) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // The animations run only while the activity is started: they begin in onStart and are
        // cancelled in onStop.
        startAnimations()
    }

    override fun onStop() {
        super.onStop()
        stopAnimations()
    }

    /**
     * Two presses within 2000 ms close every tracked activity. A press at 10000 ms after one at
     * 8500 ms exits, while a press at 11000 ms only shows the hint. The time is stored after
     * either branch, so every press opens a new window.
     */
    private fun handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            WorldApplication.getInstance().activityTracker.finishAllActivities()
        } else {
            Toast.makeText(this, R.string.press_back_tips, Toast.LENGTH_SHORT).show()
        }
        lastBackPressTime = System.currentTimeMillis()
    }

    /**
     * Asks whether to continue when the account has two users. When the H5 store flag
     * show_multi_login_pop is set, the question is skipped and onCheckMultiUsers runs at once.
     * Declining, by the close icon, the cancel button, back press or an outside touch, clears all
     * sessions and tracks a failure under twoTag. Confirming passes the result on to
     * onCheckMultiUsers.
     */
    private fun showMultiAccountDialog(
        result: Resource2<OddLoginResult>,
        loginType: String,
        twoTag: String
    ) {
        if (StorageProvider.getH5Store().getBoolean("show_multi_login_pop")) {
            viewModel.onCheckMultiUsers(
                loginType,
                result.data,
                result.code,
                result.msg
            )
            return
        }
        val activityHolder = ActivityHolder(this)

        val cancelTxt: String =
            resources.getString(R.string.think_again)
        val sureTxt: String = resources.getString(R.string.window_usage_continue)
        val contactTxt: String = resources.getString(R.string.login_multi_accounts)

        activityHolder.activity?.let { context ->
            val dialogBinding = DialogNormalBinding.inflate(LayoutInflater.from(context))
            dialogBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(dialogBinding.root)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.setOnShowListener {

            }
        dialog.setOnDismissListener {

        }
        dialog.setOnCancelListener {
            AppUtils.clearAllSessions(this@LoginActivity)
            trackLoginEvent(
                status = "failed",
                type = twoTag,
                msg = "msg:" + (result.code ?: "") + "-cancel_two_user_accounts"
            )
        }

            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.CENTER)
                val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                val marginDp = 36f
                val marginPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    marginDp,
                    displayMetrics
                ).toInt()
                setLayout(displayMetrics.widthPixels - (marginPx * 1), ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            dialogBinding.titleText.text = context.resources.getString(R.string.permission_prompt)
            dialogBinding.cancelButton.visibility = View.VISIBLE
            dialogBinding.subTitleText.text = contactTxt
            dialogBinding.confirmButton.text = sureTxt
            dialogBinding.cancelButton.text = cancelTxt
            dialog.show()
            dialogBinding.closeIcon.setOnClickListener {
                dialog.dismiss()
                AppUtils.clearAllSessions(this@LoginActivity)
                trackLoginEvent(
                    status = "failed",
                    type = twoTag,
                    msg = "msg:" + (result.code ?: "") + "-cancel_two_user_accounts"
                )
            }
            dialogBinding.cancelButton.setOnClickListener {
                dialog.dismiss()
                AppUtils.clearAllSessions(this@LoginActivity)
                trackLoginEvent(
                    status = "failed",
                    type = twoTag,
                    msg = "msg:" + (result.code ?: "") + "-cancel_two_user_accounts"
                )
            }
            dialogBinding.confirmButton.setOnClickListener {
                dialog.dismiss()
                viewModel.onCheckMultiUsers(
                    loginType,
                    result.data,
                    result.code,
                    result.msg
                )
            }
        }

    }

    /**
     * Reads the verify level, defaulting to 2 and mapping a stored 0 to 2. Level 1 skips the Play
     * services check and treats the services as present. Any other level passes true only when
     * Play services report SUCCESS. Either way showLoginButtons runs, and the outcome is reported
     * with the level.
     */
    private fun checkGpsAvailable() {
        val level =
            StorageProvider.getNormalStore().getInt("login_verify_level", 2)
                .takeIf { it != 0 } ?: 2
        if (level == 1) {
            showLoginButtons(true)
            reportGpsStatus("success", "gps verify no", level)
        } else {
            val available =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
            val has = available == ConnectionResult.SUCCESS
            if (!has) {
                showLoginButtons(false)
                reportGpsStatus("failed", "gps not available", level)
            } else {
                showLoginButtons(true)
                reportGpsStatus("success", "gps available", level)
            }
        }
    }

    /**
     * Replaces any open guide with a new one kept in telegramGuideDialog, so that
     * handleTelegramRedirect can close it on success. The sheet slides in at the bottom, and
     * restart opens the bot again with the current tag. Each tip string is formatted with its
     * inserted words, then passed with those words to applyBoldSpans or applyBoldSpan.
     */
    private fun showTelegramGuideDialog() {
        telegramGuideDialog?.dismissDialog()
        val dialogHolder = BoldTipHelper(this, "login").also {
            telegramGuideDialog = it
        }

        dialogHolder.activity?.let { context ->
            val dialogBinding =
                DialogTelegramGuideBinding.inflate(LayoutInflater.from(context))
            dialogBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialogHolder.dialog = Dialog(context)

            dialogHolder.dialog?.apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(dialogBinding.root)
                setCanceledOnTouchOutside(true)
                setCancelable(true)
                setOnShowListener {

                }
                setOnDismissListener {

                }
                setOnCancelListener {

                }
            }

            dialogHolder.dialog?.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setWindowAnimations(R.style.SlideBottomAnim)
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            dialogHolder.dialog?.show()
            SAUtils.trackDialogShow(dialogHolder.page, "telegram_guide_dialog")
            dialogBinding.ivClose.setOnClickListener {
                dialogHolder.dismissDialog()
            }
            dialogBinding.tvCancel.setOnClickListener {
                dialogHolder.dismissDialog()
            }
            dialogBinding.tvRestart.setOnClickListener {
                dialogHolder.dismissDialog()
                openTelegramBot(
                    InfoHelper.instance
                        .loginWithTelegram(InfoHelper.instance.loginTelegramTag)
                )
            }

            // Shows an empty string when no bot name is stored.
            dialogBinding.tvTgBot.text = StorageProvider.getNormalStore()
                .getString("telegram_bot", "")

            val startTxt: String =
                context.getString(R.string.start)
            val authorizeTxt: String =
                context.getString(R.string.authorize_login)
            val restartTxt: String =
                context.getString(R.string.restart)

            val contentTipsTxt = context.getString(R.string.help_tg_tip1)
            val startAuthorizeString = contentTipsTxt.format(startTxt, authorizeTxt)
            dialogHolder.applyBoldSpans(
                dialogBinding.tvTip1,
                startAuthorizeString,
                startTxt,
                authorizeTxt
            )

            val restartString = context.getString(R.string.help_tg_tip2)
                .format(restartTxt)
            dialogHolder.applyBoldSpan(
                dialogBinding.tvTip2,
                restartString,
                restartTxt
            )
        }
    }

    /**
     * The callback is always enabled, so every back press goes to handleBackPress and the default
     * finish never runs.
     */
    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            }
        )
    }

    /**
     * Shown for result code 50610, with the server message as text or a fallback string when there
     * is none. Confirm strips _login from threeTag and retries, so vk_login becomes vk and calls
     * startVkLogin with thrice_latest_vk_login; a null tag starts nothing. The cancel text and a
     * dialog cancel track a failure when threeTag is set, and the close icon only dismisses.
     */
    private fun showThriceLoginDialog(
        result: Resource2<OddLoginResult>,
        threeTag: String?
    ) {
        val dialogHolder = ActivityHolder(this)

        val showMsg = result.msg
        dialogHolder.activity?.let { context ->
            SAUtils.trackPopup("thrice_login_dialog")
            val dialogBinding = LoginThriceDialogBinding.inflate(LayoutInflater.from(context))
            dialogBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(dialogBinding.root)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.setOnShowListener {

            }
        dialog.setOnDismissListener {

        }
        dialog.setOnCancelListener {
            threeTag?.also {
                trackLoginEvent(
                    status = "failed",
                    type = it,
                    msg = "msg:" + (result.code ?: "") + "-cancel_three_user_accounts"
                )
            }
        }

            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.CENTER)
                val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                val marginDp = 36f
                val marginPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    marginDp,
                    displayMetrics
                ).toInt()
                setLayout(displayMetrics.widthPixels - (marginPx * 1), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            if (showMsg != null) {
                dialogBinding.subTitleText.text = showMsg
            }
            dialogBinding.subTitleText.text =
                showMsg ?: context.resources.getString(R.string.app_update_content)
            dialog.show()
            dialogBinding.cancelText.setOnClickListener {
                dialog.dismiss()
                threeTag?.also {
                    trackLoginEvent(
                        status = "failed",
                        type = it,
                        msg = "msg:" + (result.code ?: "") + "-cancel_three_user_accounts"
                    )
                }
            }
            dialogBinding.sureText.setOnClickListener {
                dialog.dismiss()
                startLoginByType(threeTag?.removeSuffix("_login"))
            }
            dialogBinding.closeIcon.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Twitter is checked first, and Telegram only when Twitter did not consume the URI. A consumed
     * URI is removed from the intent so that the same intent's data is not parsed again.
     */
    private fun handleIntent(intent: Intent?) {
        if (handleTwitterRedirect(intent?.data)) {
            intent?.setData(null)
            return
        }

        if (handleTelegramRedirect(intent?.data)) {
            intent?.setData(null)
        }
    }

    /**
     * Stops any running animators, then creates each animator once and restarts it. Each view
     * moves up and back by its own offset in pixels and period: 30 over 1011 ms, 25 over 1333 ms
     * and 10 over 1561 ms, repeating forever in REVERSE mode.
     */
    private fun startAnimations() {
        stopAnimations()
        val initialY = 0f
        val twistY = -30f
        if (topAnimator == null) {
            topAnimator =
                ObjectAnimator.ofFloat(binding.bgImage, "translationY", initialY, twistY)
                    .apply {
                        repeatCount = ObjectAnimator.INFINITE
                        repeatMode = ObjectAnimator.REVERSE
                        interpolator = LinearInterpolator()
                        duration = 1011
                    }
        }
        topAnimator?.start()
        if (middleAnimator == null) {
            middleAnimator =
                ObjectAnimator.ofFloat(binding.logo2, "translationY", initialY, -25f).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                    interpolator = LinearInterpolator()
                    duration = 1333
                }
        }
        middleAnimator?.start()
        if (bottomAnimator == null) {
            bottomAnimator = ObjectAnimator
                .ofFloat(binding.logo4, "translationY", initialY, -10f)
                .apply {
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                    interpolator = LinearInterpolator()
                    duration = 1561
                }
        }
        bottomAnimator?.start()
    }

    /**
     * Routes each provider's LiveData to processLoginResult with two names: the provider name,
     * used by the retry dialog and startLoginByType, and the status tag, used for tracking. Null
     * values are ignored.
     */
    fun subscribeUi() {
        viewModel.getGoogleLiveData().observe(
            this,
            Observer { result ->
                if (result == null) {
                    return@Observer
                }
                processLoginResult(result, "google", "google_login")
            }
        )
        viewModel.getFacebookLiveData().observe(
            this,
            Observer { result ->
                if (result == null) {
                    return@Observer
                }
                processLoginResult(result, "facebook", "facebook_login")
            }
        )
        viewModel.getVkLiveData().observe(
            this,
            Observer { result ->
                if (result == null) {
                    return@Observer
                }
                processLoginResult(result, "vk", "vk_login")
            }
        )
        viewModel.getOkLiveData().observe(
            this,
            Observer { result ->
                if (result == null) {
                    return@Observer
                }
                processLoginResult(result, "ok", "ok_login")
            }
        )
        // The Twitter and Telegram observers remove their stored state before the null check, so
        // even a null value clears it.
        viewModel.getTwitterLiveData().observe(
            this,
            Observer { result ->
                StorageProvider.getCollectionStore()
                    .remove("login_state_twitter")
                if (result == null) {
                    return@Observer
                }
                processLoginResult(result, "twitter", "twitter_login")
            }
        )
        viewModel.getTelegramLiveData().observe(
            this,
            Observer { telegram ->
                StorageProvider.getCollectionStore()
                    .remove("state_telegram")
                if (telegram == null) {
                    return@Observer
                }
                processLoginResult(telegram, "telegram", "telegram_login")
            }
        )
        viewModel.getWalletCreatedLiveData().observe(
            this,
            Observer { result ->
                if (result == null) {
                    return@Observer
                }
                if (result.isLoading) {
                    showLoading(
                        dialogMsg = null,
                        showOver = true
                    )
                } else {
                    hideLoading()
                    // The end of a loading state is treated as a successful login and navigates
                    // on; only a new account posts here, and it goes to the interest choice.
                    goNextPage(newAccount = true)
                }
            }
        )
    }

    /**
     * Turns a view model result into UI. While loading, the overlay is shown. Otherwise it is
     * hidden and, for any code other than 200, all sessions are cleared before the code is
     * handled. Codes 50610, 50611 and 50612 open the thrice, phone and contact dialogs. Code 200
     * with a payload either asks about two users or counts as success. Every other case shows the
     * retry dialog with the server message or a generic one.
     */
    private fun processLoginResult(
        result: Resource2<OddLoginResult>,
        loginType: String,
        statusTag: String
    ) {
        val isLoading = result.isLoading
        if (isLoading) {
            showLoading(
                dialogMsg = null,
                showOver = true
            )
        } else {
            hideLoading()
            if (result.code != 200) {
                AppUtils.clearAllSessions(this)
            }
            when (result.code) {
                50610 -> {
                    showThriceLoginDialog(
result, statusTag)
                }
                50611 -> {
                    // A missing phone becomes an empty string, which the dialog then shows as the
                    // number.
                    val phone =
                        result.data?.data?.phone
                            .orEmpty()
                    showPhoneLoginDialog(phone)
                }
                50612 -> {
                    val url =
                        result.data?.data?.url
                            .orEmpty()
                    showContactUsDialog(url)
                }
                else -> {
                    // For example, code 200 with userCnt 1 and isNewAccount false tracks success
                    // with code:200 and calls goNextPage. The same result with isNewAccount true
                    // also tracks a _new_user event and goes on through checkWalletCreated. A 200
                    // without a payload falls through to the failure branches.
                    val countUsers = result.data?.data
                    if (countUsers != null && result.code == 200) {
                        val twoUser = (result.data?.data?.userCnt ?: 0)
                        // Exactly two users need confirmation first; any other count, including a
                        // missing one read as 0, goes on.
                        if (twoUser == 2) {
                            showMultiAccountDialog(
result, loginType, statusTag)
                            return
                        }
                        trackLoginEvent(
                            status = "success",
                            type = statusTag,
                            msg = "code:" + result.code
                        )
                        if ((result.data?.data?.isNewAccount) == true) {
                            viewModel.checkWalletCreated()
                            trackLoginEvent(
                                status = "success",
                                type = statusTag + "_new_user",
                                msg = "code:" + result.code
                            )
                        } else {
                            goNextPage()
                        }
                    } else if (!result.msg.isNullOrBlank()) {
                        showLoginFailedDialog(loginType)
                        // check_init_failed is replaced by the generic failure text instead of
                        // being shown raw.
                        if (result.msg != "check_init_failed") {
                            Toast.makeText(this@LoginActivity, result.msg, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT)
                                .show()
                        }
                        trackLoginEvent(
                            status = "failed",
                            type = statusTag,
                            msg = "msg:" + (result.code ?: "") + "-" + result.msg
                        )
                        return
                    } else {
                        showLoginFailedDialog(loginType)
                        Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
                        trackLoginEvent(
                            status = "failed",
                            type = statusTag,
                            msg = "nomsg:" + (result.code ?: "") + "-login_failed"
                        )
                    }
                }
            }
        }
    }

    private fun stopAnimations() {
        // cancel keeps the animator objects, so startAnimations can start them again.
        topAnimator?.cancel()
        middleAnimator?.cancel()
        bottomAnimator?.cancel()
    }

    private fun handleTelegramRedirect(uri: Uri?): Boolean {
        // Consumes at most one Telegram redirect per attempt, and startTelegramLogin re-arms it.
        // Returns false when the URI carries no Telegram result. Otherwise it drops the stored
        // state, marks the attempt handled and returns true. A response_failed_ code offers the
        // retry dialog; a token closes the guide, shows loading and goes to the view model with
        // the whole URI.
        if (telegramRedirectHandled) {
            return false
        }
        val result = parseTelegramToken(uri)
        if (result == "response_no") {
            return false
        }
        StorageProvider.getCollectionStore().remove("state_telegram")
        telegramRedirectHandled = true
        if (result.startsWith("response_failed_")) {
            if (!isDestroyed) {
                showLoginFailedDialog("telegram")
                Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
            }
            trackLoginEvent(
                status = "failed",
                type = "telegram_login",
                msg = "sdk: $result"
            )
        } else {
            telegramGuideDialog?.dismissDialog()
            showLoading(
                dialogMsg = null,
                showOver = true
            )
            val uriString = uri?.toString() ?: ""
            viewModel.onTelegramLoginToken(result, uriString)
        }
        return true
    }

    /**
     * Removes the observer from DataCenter; any exception is printed and ignored.
     */
    private fun unregisterLogin() {
        try {
            loginObserver.clearObservers()
            DataCenter.getInstance()
                .unregisterObserverTask(loginObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the token or a code. response_no means there is no URI or no token parameter,
     * response_failed_3 that no state was stored, and response_failed_4 that the stored state
     * differs from InfoHelper's current tag. The URI's own state is not read here.
     */
    private fun parseTelegramToken(data: Uri?): String {
        if (data == null) {
            return "response_no"
        }

        val backToken: String = UrlUtils2.getQueryString(
            data,
            "token",
            ""
        )
        if (backToken.isEmpty()) {
            return "response_no"
        }

        val stateTag = StorageProvider.getCollectionStore().getString("state_telegram")
        return if (stateTag.isNullOrEmpty()) {
            "response_failed_3"
        } else if (stateTag != InfoHelper.instance.loginTelegramTag) {
            "response_failed_4"
        } else {
            backToken
        }
    }

    /**
     * Makes the login area visible and picks the button set: the alternative set when InfoHelper's
     * language is ru in any letter case, the social set otherwise. hasGps is passed on as
     * googleOnly.
     */
    private fun showLoginButtons(hasGps: Boolean) {
        binding.bgLayout.visibility = View.VISIBLE
        binding.loginContainer.visibility = View.VISIBLE

        if ("ru".equals(InfoHelper.instance.language, true)) {
            inflateAlternativeButtons(hasGps)
        } else {
            inflateSocialButtons(hasGps)
        }
    }

    /* ===== Twitter redirect handling ===== */

    private fun handleTwitterRedirect(uri: Uri?): Boolean {
        // Follows the same one-shot rule as the Telegram handler, and startTwitterLogin re-arms
        // it. A code is sent to the view model together with InfoHelper's base URL, and the
        // failure codes offer the Twitter retry dialog.
        if (twitterRedirectHandled) {
            return false
        }

        val result = parseTwitterResponse(uri)
        if (result == "response_no") {
            return false
        }

        StorageProvider.getCollectionStore().remove("login_state_twitter")
        twitterRedirectHandled = true
        if (result.startsWith("response_failed_")) {
            if (!isDestroyed) {
                showLoginFailedDialog("twitter")
                Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_SHORT).show()
            }
            trackLoginEvent(
                status = "failed",
                type = "twitter_login",
                msg = "sdk: $result"
            )
        } else {
            viewModel.onTwitterLoginToken(result, InfoHelper.instance.baseUrl)
        }
        return true
    }

    /**
     * Decision order: no URI, or neither state nor code, gives response_no. If only one is
     * present, a missing state gives response_failed_2 and a missing code response_failed_4. A
     * state not starting with loginTag gives response_no. No stored state gives response_failed_3,
     * and a different stored state response_failed_1. Otherwise the code is returned.
     */
    private fun parseTwitterResponse(data: Uri?): String {
        if (data == null) {
            return "response_no"
        }

        val backState: String = UrlUtils2.getQueryString(
            data,
            "state",
            ""
        )
        val backCode: String = UrlUtils2.getQueryString(
            data,
            "code",
            ""
        )
        if (backState.isEmpty() && backCode.isEmpty()) {
            return "response_no"
        }
        if (!backCode.isNotEmpty() || !backState.isNotEmpty()) {
            return if (backState.isEmpty()) "response_failed_2" else "response_failed_4"
        }
        if (!backState.startsWith(InfoHelper.instance.loginTag)) {
            return "response_no"
        }

        val stateTag = StorageProvider.getCollectionStore()
            .getString("login_state_twitter")
        if (stateTag.isNullOrEmpty()) {
            return "response_failed_3"
        }
        if (!stateTag.equals(backState)) {
            return "response_failed_1"
        }
        return backCode
    }

    /**
     * Refreshes the login data through both the member and the aliased top-level function and sets
     * the result to OK. It then passes startPageAndFinish the interest guide for a new account, or
     * otherwise the intent from getIntentFromLogin.
     */
    private fun goNextPage(newAccount: Boolean = false) {
        GlobalNetHelper.updateLoginData("login")
        GlobalNetHelper.registerLoginData("login") // the push token and the task registration
        setResult(Activity.RESULT_OK)
        startPageAndFinish(if (newAccount) Intent(this, InterestGuideActivity::class.java) else getIntentFromLogin())
    }

    private fun setupDebugEntry() {
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }

        fun createIntent(context: Context, page: String?): Intent = createIntentWithFrom(context, page)

        fun newIntent(context: Context, page: String? = null): Intent = createIntentWithFrom(context, page)

        /**
         * from_page is added only for a non-empty page, so both createIntent overloads and
         * newIntent with a null page give a bare intent.
         */
        fun createIntentWithFrom(
            context: Context,
            fromPackage: String?
        ): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            if (!fromPackage.isNullOrEmpty()) {
                intent.putExtra("from_page", fromPackage)
            }
            return intent
        }
    }
}
