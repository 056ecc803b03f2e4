package pro.xworld.app.net.okhttp

import android.util.Log

/** Logs this text at debug level under the repository's tag. */
internal fun String.logd() {
    Log.d("OkHttpRespository", this)
}
