// Stand-in for the VK ID SDK (com.vk.id.VKID), which no public registry serves. No VK app runs
// here: authorize hands back the token that the stand-in backend (stubs/server/seed.json) binds to
// a known user, on the main thread as the SDK would.
package com.vk.id

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class VKID(context: Context) {
    interface AuthCallback {
        fun onSuccess(accessToken: AccessToken)
        fun onFail(fail: VKIDAuthFail)
    }

    fun authorize(activity: Activity, callback: AuthCallback) {
        Handler(Looper.getMainLooper()).post { callback.onSuccess(AccessToken("stub-vk-bob")) }
    }

    companion object {
        var logsEnabled = false
    }
}

/** Stand-in for the VK ID SDK access token: the token string only. */
class AccessToken(val token: String)

/** Stand-in for the VK ID SDK failure type. */
sealed class VKIDAuthFail(val description: String) {
    class Canceled(description: String) : VKIDAuthFail(description)
}
