/*
 * Builds a WebData from a product link and opens it on the main thread through
 * showMultipleTaskWebViewInner. Here the whole targetUrl becomes the page url, the product id can
 * come from id or product_id, and orientation is read only from screen_orientation. When
 * flag_multiple_tasks is 1 and a product id exists, the open is reported with the source before
 * the page is launched. Exceptions are only printed.
 */
package pro.xworld.app.utils

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.networld.global.GlobalNetHelper

fun showMultipleTaskWebViewCoroutine(
    targetUrl: String?,
    source: String?,
    context: Context
) {
    try {
        if (targetUrl.isNullOrEmpty()) return

        val uri = Uri.parse(targetUrl)
        val subMethod = uri.getQueryString("sub_method", null)
        var gameName = uri.getQueryString("game_name", null)
        if (gameName.isNullOrEmpty()) {
            gameName = uri.getQueryString("title", null)
        }
        var gamePid = uri.getQueryString("id", null)
        if (gamePid.isNullOrEmpty()) {
            gamePid = uri.getQueryString("product_id", null)
        }

        val webData = WebData().apply {
            this.url = targetUrl
            this.multipleTasks = uri.getQueryInt("flag_multiple_tasks", 0)
            this.orientation = uri.getQueryInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            val fullscreen = uri.getQueryInt("fullscreen", -1)
            // For example, with fullscreen absent and page_fullscreen=0 the page is not
            // fullscreen; fullscreen=1 wins whatever page_fullscreen says.
            this.fullscreen = (if (fullscreen == -1) uri.getQueryInt("page_fullscreen", 1) else fullscreen) == 1
            this.gameName = gameName
            this.gamePid = gamePid
            this.title = gameName

            if ("minigame".equals(subMethod, ignoreCase = true)) {
                this.innerMiniGame = true
                this.productId = gamePid?.toLongOrNull() ?: 0
            }
        }

        if (webData.multipleTasks == 1 && !gamePid.isNullOrEmpty()) {
            GlobalNetHelper.reportUserOpenProduct(gamePid, source ?: "")
        }

        // 切换到主线程打开页面
        CoroutineScope(Dispatchers.Main).launch {
            showMultipleTaskWebViewInner(context, webData)
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
