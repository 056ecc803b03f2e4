/*
 * For a stored user with a positive id, marks the app as logged in when called from login. It then
 * fetches the messaging token asynchronously to send it as the push id, and registers a task
 * report. Exceptions are logged and swallowed.
 */
package pro.xworld.app.networld.global

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import api.ApiRequests
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication

//更新用户登录数据
internal fun GlobalNetHelper.updateLoginData(from: String) {
    try {
        if (UserPrefs.getInstance(WorldApplication.getInstance()).userId <= 0) return
        if ("login" == from) {
            WorldApplication.getInstance().updateLoginState(true)
        }

        // The token comes back later through this listener, so registerTaskReport below runs
        // without waiting for it.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(from, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            ApiRequests.sendPushId(token, null)
        }
        ApiRequests.registerTaskReport(null)
    } catch (e: Exception) {
        Log.e("GlobalNetHelper", "global-updateLoginData-exception:${e.message}")
        e.printStackTrace()
    }
}
