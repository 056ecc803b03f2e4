/*
 * Turns a routing link's query parameters into a WebData and passes it, along with the route type,
 * to checkRouteWebPageInner on the main thread. Some settings have two parameter names:
 * orientation falls back to screen_orientation, fullscreen to page_fullscreen, and game_name to
 * title. A minigame sub_method sets a product id in place of an orientation. Any exception during
 * parsing is printed and, when needFinishSelf is set, the calling Activity is finished.
 */
package pro.xworld.app.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.WebData

/**
 * 打开web目标页面 - 协程版本
 * 检测是否需要处理跳转连接
 * @param context 上下文
 * @param targetUrl 链接
 * @param needFinishSelf 是否需要finish调自己
 */
suspend fun checkRouteWebPageCoroutine(
    context: Context?,
    targetUrl: String?,
    needFinishSelf: Boolean
) {
    try {
        if (context == null) return
        if (targetUrl.isNullOrEmpty()) return

        val uri = Uri.parse(targetUrl)
        val url = uri.getQueryString("url", "")
        val type = uri.getQueryString("type", "webview")
        val subMethod = uri.getQueryString("sub_method", "")
        val multipleTasks = uri.getQueryInt("flag_multiple_tasks", 0)
        // The default of -1 marks orientation as absent, so screen_orientation is read next and
        // portrait is used if both are missing.
        var orientation = uri.getQueryInt("orientation", -1)
        if (orientation == -1) {
            orientation = uri.getQueryInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // Same -1 check: if neither key is present, page_fullscreen's default of 1 makes the page
        // fullscreen.
        var fullscreen = uri.getQueryInt("fullscreen", -1)
        if (fullscreen == -1) {
            fullscreen = uri.getQueryInt("page_fullscreen", 1)
        }
        var gameName = uri.getQueryString("game_name", null)
        if (gameName.isNullOrEmpty()) {
            gameName = uri.getQueryString("title", null)
        }
        val gamePid = uri.getQueryString("id", null)

        val webData = WebData().apply {
            this.url = url
            this.multipleTasks = multipleTasks
            this.gameName = gameName
            this.gamePid = gamePid
            this.fullscreen = fullscreen == 1
            this.title = gameName
            if ("minigame".equals(subMethod, ignoreCase = true)) {
                this.innerMiniGame = true
                // A missing or non-numeric id gives product id 0; for example, id=abc yields 0.
                this.productId = gamePid?.toLongOrNull() ?: 0
            } else {
                this.orientation = orientation
            }
        }

        // 切换到主线程打开页面
        CoroutineScope(Dispatchers.Main).launch {
            checkRouteWebPageInner(context, type, webData, needFinishSelf)
        }

    } catch (e: Exception) {
        e.printStackTrace()
        if (needFinishSelf && context is Activity) {
            context.finish()
        }
    }
}
