/*
 * A screenless activity that takes the incoming deep-link URI, starts one destination and
 * finishes. Routes are tried in order: WelcomeActivity when DeviceInfo.isShmsSet is false, then an
 * account or login screen when there is no user id, and otherwise the target page or the welcome
 * screen. Exceptions from routing are printed and swallowed.
 */
package pro.xworld.app.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import me.jessyan.autosize.internal.CancelAdapt
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.deeplink.DeeplinkHelper
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.utils.InfoHelper

@SuppressLint("LogNotTimber")
class DeeplinkRouteActivity : AppCompatActivity(), CancelAdapt {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Routing and finishing sit in separate try blocks, so the activity still closes when
        // routing throws.
        try {
            routeDeeplink()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!isFinishing) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun routeDeeplink() {
        // An intent without data has nothing to route, and the activity just finishes.
        val deeplinkData = intent?.data ?: return

        DeeplinkHelper.checkDeeplinkData(deeplinkData)

        when {
            // Each route returns true once it has started an activity, which stops the later
            // checks.
            routeToWelcome(deeplinkData) -> return
            routeWithoutAccount(deeplinkData) -> return
            else -> routeToPage(deeplinkData)
        }
    }

    private fun routeToWelcome(deeplinkData: Uri): Boolean {
        if (DeviceInfo.isShmsSet()) return false
        Intent(this, WelcomeActivity::class.java).apply {
            data = deeplinkData
        }.also { startActivity(it) }
        return true
    }

    private fun routeWithoutAccount(deeplinkData: Uri): Boolean {
        // A user id above 0 counts as signed in. Otherwise isVip takes priority over isAdClosed,
        // and if neither flag is set the login screen gets the URI.
        if (UserPrefs.getInstance(this).userId > 0) return false
        when {
            InfoHelper.instance.isVip ->
                DeeplinkHelper.jumpAccountTwitterPage(this)

            InfoHelper.instance.isAdClosed ->
                DeeplinkHelper.jumpAccountTelegramPage(this)

            else -> {
                val intent = LoginActivity.createIntentWithFrom(this, "route").apply {
                    data = deeplinkData
                }
                startActivity(intent)
            }
        }
        return true
    }

    private fun routeToPage(deeplinkData: Uri) {
        val tab = "route"
        // If MainActivity is tracked as alive, the target page opens directly. Otherwise
        // WelcomeActivity starts in a new task and carries the URI.
        if (WorldApplication.getInstance().activityTracker.hasActivity(MainActivity::class.java)) {
            if (deeplinkData.isAppLink()) {
                DeeplinkHelper.jumpAppLinkPage(this, deeplinkData, tab)
            } else {
                DeeplinkHelper.jumpDeeplinkPage(this,true, tab)
            }
        } else {
            Intent(this, WelcomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = deeplinkData
            }.also { startActivity(it) }
        }
    }

    private fun Uri.isAppLink(): Boolean =
        "https" == scheme && "links.example" == host ||
                "xworld" == scheme && "resolve" == host
}
