/*
 * Sets an rwflag cookie for the configured web URL's domain, encoding the stored review preference
 * as 1 or 0.
 */
package pro.xworld.app.ui.main

import android.webkit.CookieManager
import pro.xworld.app.WorldApplication
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.UrlUtils2

internal fun MainActivity.startLoad() {
    val webUrl = InfoHelper.instance.webUrl
    val domain = UrlUtils2.getDomain(webUrl)
    // review defaults to true, so a missing preference yields 1.
    val review = if (PreferenceUtils.getBoolean(WorldApplication.getInstance(), "review", true)) "1" else "0"
    val cookie = String.format("%s=%s; Domain=%s; Path = /", "rwflag", review, domain)

    // CookieManager failures are printed and swallowed so the caller continues.
    try {
        CookieManager.getInstance().setCookie(webUrl, cookie)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
