/*
 * Chooses the next screen for a launching activity by building an Intent from its launch state.
 * That state is the deep link on the incoming intent, the logged-in user in UserPrefs, usage
 * access and a first-guide preference. Subclasses call a getIntentFrom* entry point and pass the
 * result to startPageAndFinish. The chain runs from welcome to the home guide or to guide, then to
 * login, the permission guide or MainActivity. Pay and bind deep links take precedence but become
 * the login intent when no user is signed in. The page string travels along as the origin tag.
 */
package pro.xworld.app.ui.splash

import android.content.Intent
import android.net.Uri
import pro.xworld.app.UserPrefs
import pro.xworld.app.pay.XWorldBindActivity
import pro.xworld.app.pay.XWorldPayActivity
import pro.xworld.app.pay.XWorldPayActivityIn
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.guideui.HomeGuideActivity
import pro.xworld.app.ui.guideui.PermissionGuideActivity
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.usagewindow.UsageStatsHelper

abstract class PageRouteActivity : BaseActivity() {
    /**
     * getIntentFromGuide passes false here, so a signed-in user coming from the guide skips the
     * deep-link lookup.
     */
    fun getIntentFromLogin(page: String = "login", checkDeeplinkIfLoggedIn: Boolean = true): Intent {
        if (checkDeeplinkIfLoggedIn) {
            getDeeplinkIntent(page)?.let { return it }
        }
        return when {
            needsPermissionGuide() -> PermissionGuideActivity.createIntent(this, page)
            else -> getIntentFromNormal(page)
        }
    }

    fun getIntentFromNormal(page: String = "usage"): Intent =
        Intent(this, MainActivity::class.java).apply {
            putExtra("extra.tab_extra", page)
        }

    fun getIntentFromWelcome(page: String = "welcome"): Intent = getDeeplinkIntent(page) ?: if (shouldShowHomeGuide())
        Intent(this, HomeGuideActivity::class.java)
    else getIntentFromGuide(page)

    fun getIntentFromGuide(page: String = "guide"): Intent = if (isNotLoggedIn()) getLoginIntent(page)
    else getIntentFromLogin(page, false)

    private fun getLoginIntent(page: String) = LoginActivity.createIntentWithFrom(this, page)

    private fun getDeeplinkIntent(page: String): Intent? {
        val deeplinkData = intent?.data ?: return null
        if (deeplinkData.scheme != "xworld" || deeplinkData.host != "pro.xworld.app") return null
        getPayIntent(deeplinkData)
            ?.also {
                // Either match gives the login intent instead when no user is signed in. The
                // original URI is still copied onto it by startPageAndFinish.
                return if (isNotLoggedIn()) getLoginIntent(page)
                else it
            }
        getBindIntent(deeplinkData)
            ?.also {
                return if (isNotLoggedIn()) getLoginIntent(page)
                else it
            }
        return null
    }

    fun startPageAndFinish(pageIntent: Intent) {
        // Copies the incoming URI onto the next intent so the deep link follows through the login
        // or guide screens; the zero transition suppresses the animation.
        intent?.data?.also { pageIntent.data = it }
        startActivity(pageIntent)
        overridePendingTransition(0, 0)
        finish()
    }

    private fun getBindIntent(deeplinkData: Uri) = deeplinkData.path?.let {
        // Substring match, so any path containing "/bind" opens the bind page.
        if (it.contains("/bind")) Intent(this, XWorldBindActivity::class.java)
        else null
    }

    private fun shouldShowHomeGuide() =
        !PreferenceUtils.getBoolean(this, "first_guide_showed", false) &&
                !AppUtils.isTampered()

    /**
     * A userId of zero or below counts as not signed in.
     */
    private fun isNotLoggedIn() = UserPrefs.getInstance(this).userId <= 0

    /**
     * Like the home guide, this is skipped entirely when AppUtils.isTampered() is true.
     */
    private fun needsPermissionGuide() = !UsageStatsHelper.hasUsageAccessSafe(this) &&
            !AppUtils.isTampered()

    private fun getPayIntent(deeplinkData: Uri): Intent? = deeplinkData.path?.let {
        if (!it.contains("/pay")) return null
        // jump_page=xworld selects XWorldPayActivityIn; any other or missing value selects
        // XWorldPayActivity.
        if (deeplinkData.getQueryParameter("jump_page") == "xworld") {
            Intent(this, XWorldPayActivityIn::class.java)
        } else {
            Intent(this, XWorldPayActivity::class.java)
        }
    }
}
