/*
 * Keeps process-wide user, session and UI state in one lazily created instance, and builds the
 * locale tag and sign-in links that depend on it. The language is read once from the system
 * configuration and folded into one of a fixed set of locale tags. initLanguage pushes that tag to
 * NetHelper along with the device country code. For Twitter and Telegram sign-in, the flow that
 * started (login or bind) is written to the collection store before the URL or bot name is
 * returned. Most fields are plain mutable properties, and only the language setup takes a lock.
 */
package pro.xworld.app.utils

import android.annotation.SuppressLint
import android.content.res.Resources
import com.xworld.free.welfare.game.app.io.R
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import pro.xworld.app.DeviceInfo
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.HomeTopRight
import pro.xworld.app.net.bean.StoreBanner
import pro.xworld.app.net.normal.NetHelper

@SuppressLint("LogNotTimber")
class InfoHelper private constructor() {

    var nickname: String? = null
    var userToken = ""
    var isVip = false

    var avatarUrl: String? = null
    var extraInfo: String? = null
    var extraData: String? = null
    var isLoginEnabled = false
    var isFacebookLinked = false
    var isGoogleLinked = false
    var regionCode = ""

    var darkMode = false
    var isShowBanner = false
    var lastUpdateTime = 0L

    var isPendingRefresh = false
    var pageUrl = ""
    var isNotifyEnabled = false
    var oauthUrl = ""

    /**
     * Used only as the lock object for language setup.
     */
    val instanceLazy = Any()
    var isTopRightVisible = false
    var isHasWallet = false
    var isAutoLogin = false
    var isBindEnabled = false
    var isSyncPending = false

    var isRewardShown = false
    var isAdClosed = false
    var isGuideShown = false

    var bannerUrl = ""
    /**
     * The reference cannot change, but the map's contents can be changed by any holder of the
     * instance.
     */
    val extraHeaders = HashMap<String, String>()

    var lastError = ""
    var language: String? = null

    var homeTopRights: MutableList<HomeTopRight>? = null

    val baseUrl = "https://app-portal.example"
    var storeBanners: List<StoreBanner>? = null

    val loginTag = "loginAT"
    val bindTag = "bindAT"

    val loginTelegramTag = "login_telegram"
    val bindTelegramTag = "bind_telegram"

    // Where a Twitter / Telegram login redirect stands while the user is in the other app.
    var isTwitterPending = false
    var isTwitterLoginDone = false
    var twitterCallback = ""
    var isTelegramPending = false
    var isTelegramLoginDone = false
    var telegramCallback = ""

    private val keySourceA = "PLACEHOLDER_KEY_A_0000"
    private val keySourceB = "PLACEHOLDER_KEY_B_0000"

    // Each key is its source with the characters at index 18 and 19 left out
    val keyA = "${keySourceA.substring(0, 18)}${keySourceA.substring(20)}"

    val keyB = "${keySourceB.substring(0, 18)}${keySourceB.substring(20)}"

    val telegramPackages = listOf(
        "org.telegram.messenger",
        "org.telegram.messenger.web",
        "org.thunderdog.challegram",
        "org.telegram.plus",
        "org.telegram.messenges",
        "the.best.gram",
        "org.vidogram.messenger",
        "org.vidogram.lite",
        "com.iMe.android"
    )

    val facebookPackages = listOf(
        "com.facebook.katana",
        "com.facebook.lite"
    )

    /**
     * Picks each character on its own from 62 letters and digits using a SecureRandom. The default
     * gives 16 characters, and a length of 0 or less gives an empty string because 1..length is
     * empty.
     */
    fun randomAlphanumeric(length: Int = 16): String {
        val alphabet = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        val random = SecureRandom().asKotlinRandom()
        return (1..length).map { alphabet.random(random) }.joinToString("")
    }

    /**
     * Reads the system language only while language is null, but always resends the tag and
     * country to NetHelper. This does not loop with getLocaleTag, because language is already
     * non-null by the time getLocaleTag runs here.
     */
    fun initLanguage() {
        if (language == null) {
            synchronized(instanceLazy) {
                language = getSystemLanguage()
            }
        }
        NetHelper.instance.language = getLocaleTag()
        NetHelper.instance.countryCode = DeviceInfo.getCountryCode()
    }

    /**
     * Falls back to "en-US" when the locale or its language is null. getLocaleTag maps that value
     * back to "en-US".
     */
    private fun getSystemLanguage(): String {
        val language =
            LocaleContextWrapper.getLocale(Resources.getSystem().configuration)?.language
        return language ?: "en-US"
    }

    /**
     * Checks are substring matches run in order, and the last one that matches wins. "es" gives
     * es-MX and "in" gives id-ID. A value such as "ms-es" matches twice and ends as es-MX, while
     * an unmatched value stays "en-US".
     */
    fun getLocaleTag(): String {
        if (language == null) initLanguage()
        // Later matches take precedence over earlier ones
        var localeTag = "en-US"
        val currentLanguage = language
        if (currentLanguage != null) {
            if (currentLanguage.contains("zh")) localeTag = "zh-CN"
            if (currentLanguage.contains("vi")) localeTag = "vi-VN"
            if (currentLanguage.contains("pt")) localeTag = "pt-BR"
            if (currentLanguage.contains("id") || currentLanguage.contains("in")) localeTag = "id-ID"
            if (currentLanguage.contains("th")) localeTag = "th-TH"
            if (currentLanguage.contains("ms")) localeTag = "ms-MY"
            if (currentLanguage.contains("ru")) localeTag = "ru-RU"
            if (currentLanguage.contains("es")) localeTag = "es-MX"
        }
        return localeTag
    }

    fun getPvpPopupUrl(): String {
        return "https://games.example/pvp_popup/index.html?locale=${getLocaleTag()}"
    }

    /**
     * Built on every read, so it follows any change to language.
     */
    val webUrl: String
        get() = "$WEB_BASE_URL/${getLocaleTag()}"

    fun getWebBaseUrl(): String {
        return WEB_BASE_URL
    }

    /**
     * Returns "" and writes nothing when no bot name is stored. For the two known tags it records
     * the tag under "state_telegram". Any other state writes nothing but still returns the bot
     * name.
     */
    fun loginWithTelegram(state: String): String {
        val storage = StorageProvider
        val botName = storage.getNormalStore().getString("telegram_bot", "")
        if (botName.isNullOrEmpty()) return ""

        when (state) {
            loginTelegramTag -> {
                storage.getCollectionStore().putString("state_telegram", loginTelegramTag)
            }

            bindTelegramTag -> {
                storage.getCollectionStore().putString("state_telegram", bindTelegramTag)
            }
        }
        return botName
    }

    /**
     * The deep link and the web link below both pass start=start to the same bot.
     */
    fun buildTelegramDeepLink(botName: String): String {
        return "tg://resolve?domain=$botName&start=start"
    }

    fun buildTelegramWebLink(botName: String): String {
        return "https://t.me/$botName?start=start"
    }

    /**
     * The state is the tag plus 16 random characters, so "loginAT" gives a 23-character state. It
     * is stored under login_state_twitter or bind_state_twitter only for those two tags, and other
     * tags still get a URL. The redirect_uri is baseUrl inserted as-is.
     */
    fun buildTwitterAuthUrl(stateTwitter: String): String {
        val state = stateTwitter + randomAlphanumeric()
        val twitterClientId =
            WorldApplication.getInstance().getString(R.string.twitter_client_id)
        val scopesBlock =
            "scope=offline.access%20users.read%20tweet.read&state=$state&code_challenge=challenge&code_challenge_method=plain"

        if (stateTwitter == loginTag) {
            StorageProvider.getCollectionStore().putString("login_state_twitter", state)
        }
        if (stateTwitter == bindTag) {
            StorageProvider.getCollectionStore().putString("bind_state_twitter", state)
        }

        return "https://twitter.com/i/oauth2/authorize?response_type=code&client_id=$twitterClientId&redirect_uri=$baseUrl&$scopesBlock"
    }

    companion object {
        private const val WEB_BASE_URL = "https://web-portal.example"

        /**
         * Built on first access, and SYNCHRONIZED mode means concurrent first reads get the same
         * object. The private constructor leaves this as the only way to get one.
         */
        val instance: InfoHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            InfoHelper()
        }
    }
}
