package pro.xworld.app

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.xb.library.stats.StatsHelper
import crashreport.CrashReporting
import pro.xworld.app.deeplink.AFDeferredDeepLink1
import pro.xworld.app.net.base.BaseRequest
import pro.xworld.app.net.normal.BackendOverride
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.normal.utils.AesUtil
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.wc.WalletConnectClient
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.LocaleContextWrapper
import pro.xworld.app.utils.ProcessUtils
import pro.xworld.app.utils.stats.AppStatsConfig
import pro.xworld.app.webview.cacheload.CacheWebResourceProxy

/**
 * The application: sets the static instance first (preferences, device info and request params
 * read it), tracks activities through one [ActivityTracker] and does the process-wide init.
 */
class WorldApplication : Application(), Configuration.Provider {

    /** WorkManager starts on first use (no merged manifest here brings androidx.startup's provider). */
    override val workManagerConfiguration get() = Configuration.Builder().build()

    lateinit var activityTracker: ActivityTracker
        private set

    /** Set from the web login and the login data update; true once a user is signed in. */
    var isLoggedIn = false
        private set

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base))
    }

    override fun onCreate() {
        super.onCreate()
        // The default Firebase app of the google-services values, as the manifest's FirebaseInitProvider
        // starts it on a device (there this returns that app); hosts that create no manifest providers get it here.
        FirebaseApp.initializeApp(this)
        app = this
        activityTracker = ActivityTracker(this)
        registerActivityLifecycleCallbacks(activityTracker)
        NetHelper.getInstance().setContext(this)
        AesUtil.getInstance().initIvAndKey()
        InfoHelper.instance.initLanguage()
        BaseRequest.init(this) { url, code, millis, message ->
            SAUtils.reportApiPerformance(url, code, millis, message)
        }
        // Each process keeps its own stats store.
        StatsHelper.initialize(this, AppStatsConfig(this))
        if (!ProcessUtils.isMainProcess(this)) {
            return
        }
        // The analytics host is a placeholder like the app's others (backend_override applies).
        SensorsDataAPI.startWithConfigOptions(this, SAConfigOptions(BackendOverride.url("https://analytics.example/sa?project=default")))
        AFDeferredDeepLink1(this).apply {
            initialize()
            postDraftDeferLink(false)
        }
        WalletConnectClient.getInstance().initWalletConnect(this)
        CrashReporting.registerFeatureListeners()
        CacheWebResourceProxy.getInstance().init(this)
    }

    fun updateLoginState(loggedIn: Boolean) {
        isLoggedIn = loggedIn
    }

    /** Finishes the other created activities of exactly this class: the newest (the caller, while created) stays. */
    fun finishActivity(clazz: Class<out Activity>) {
        for (activity in activityTracker.activityStack) {
            if (activity.javaClass == clazz && activity !== activityTracker.activityStack.last()) {
                activity.finish()
            }
        }
    }

    /** Leaves the app: every activity is finished. */
    fun exitApp() {
        activityTracker.finishAllActivities()
    }

    /** Back on a page that may not be left: the task goes to the background, the page stays. */
    fun handleBack() {
        activityTracker.resumedActivity?.get()?.moveTaskToBack(true)
    }

    companion object {
        private lateinit var app: WorldApplication

        @JvmStatic
        fun getInstance(): WorldApplication = app

        @JvmStatic
        fun getAppContext(): WorldApplication = app
    }
}
