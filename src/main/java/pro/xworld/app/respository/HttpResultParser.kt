/*
 * Builds an HttpResult from a raw response string by reading a status code and user message from
 * the JSON envelope, then passing the whole string to dataParse for the payload. Envelope errors
 * are swallowed, leaving code 0 and a null message, while a payload failure gives null data and
 * code -1000.
 */
package pro.xworld.app.respository

import android.text.TextUtils
import com.google.gson.JsonParser
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.JsonResponseParser
import pro.xworld.app.net.base.ResponseParser

class HttpResultParser<T : Any>(val dataParse: JsonResponseParser<T>) : ResponseParser<HttpResult<T>>() {

    override fun parse(response: String): HttpResult<T> {
        var code = 0
        var userMsg: String? = null
        try {
            val json = JsonParser().parse(response).asJsonObject
            // 尝试从不同字段获取错误码
            code = when {
                json.has("code") -> json.get("code").asInt
                json.has("ret") -> json.get("ret").asInt
                else -> 0
            }
            // 尝试从不同字段获取提示信息
            if (json.has("user_msg") && !json.get("user_msg").isJsonNull) {
                userMsg = json.get("user_msg").asString
            }
            try {
                // The fallback order is message, then msg, then error; a non-string value throws
                // into this inner catch and keeps whatever userMsg already holds.
                if (TextUtils.isEmpty(userMsg) && json.has("message")) {
                    userMsg = json.get("message").asString
                }
                if (TextUtils.isEmpty(userMsg) && json.has("msg")) {
                    userMsg = json.get("msg").asString
                }
                if (TextUtils.isEmpty(userMsg) && json.has("error")) {
                    userMsg = json.get("error").asString
                }
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        var data: T?
        try {
            data = dataParse.parse(response)
        } catch (e: Exception) {
            e.printStackTrace();
            data = null
            code = -1000;
        }

        return HttpResult<T>(data, code, userMsg, null);
    }

}
