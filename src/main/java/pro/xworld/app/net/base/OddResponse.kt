/*
 * Turns a raw JSON response string into an OddResult holding a status code, a message and two data
 * values. The code and message are read here from the top-level JSON fields, while the supplied
 * OddResponseParser receives the same raw string and supplies the two data values. Bad JSON never
 * throws at this point; it only leaves the code at 0 and the message null.
 */
package pro.xworld.app.net.base

import android.text.TextUtils
import com.google.gson.JsonParser

class OddResponse<T1, T2> constructor(private val dataParse: OddResponseParser<T1, T2>) {

    @Throws(Exception::class)
    fun parse(response: String): OddResult<T1, T2> {
        var code = 0
        var message: String? = null
        try {
            val json = JsonParser.parseString(response).asJsonObject
            // code is used ahead of ret, so when both fields are present, ret is ignored; when
            // neither is present, code stays 0.
            if (json.has("code")) {
                code = json.get("code").asInt
            } else if (json.has("ret")) {
                code = json.get("ret").asInt
            }

            if (json.has("user_msg") && !json.get("user_msg").isJsonNull) {
                message = json.get("user_msg").asString
            }

            try {
                // Fallbacks are tried in the order message, msg, error, and each one is read only
                // while the message is still null or empty, so an empty user_msg falls through to
                // message.
                if (TextUtils.isEmpty(message)) {
                    if (json.has("message") && !json.get("message").isJsonNull) {
                        message = json.get("message").asString
                    }
                }

                if (TextUtils.isEmpty(message)) {
                    if (json.has("msg")) {
                        message = json.get("msg").asString
                    }
                }

                if (TextUtils.isEmpty(message)) {
                    if (json.has("error")) {
                        message = json.get("error").asString
                    }
                }
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }

        // A parser failure replaces any code read above with -1000 and leaves both data values
        // null, but it keeps whatever message was already found.
        val responseData = try {
            dataParse.parse(response)
        } catch (e: Exception) {
            e.printStackTrace()
            code = -1000
            null
        }

        return OddResult(responseData?.data1, responseData?.data2, code, message)
    }
}
