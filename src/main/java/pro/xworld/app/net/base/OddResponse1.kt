/*
 * Splits a raw JSON response string into an OddResult1 holding a status code, a message and two
 * data values. The status code and the message come from the top-level JSON fields, and the
 * supplied OddResponseParser1 parses the same raw string to supply the data values. Malformed JSON
 * is swallowed here, leaving the code at 0 and the message null.
 */
package pro.xworld.app.net.base

import android.text.TextUtils
import com.google.gson.JsonParser

class OddResponse1<T1, T2> constructor(private val dataParse: OddResponseParser1<T1, T2>) {

    @Throws(Exception::class)
    fun parse(response: String): OddResult1<T1, T2> {
        var code = 0
        var message: String? = null
        try {
            val json = JsonParser.parseString(response).asJsonObject
            // If both fields exist, code wins; if neither exists, or the text is not a JSON
            // object, the code stays 0.
            if (json.has("code")) {
                code = json.get("code").asInt
            } else if (json.has("ret")) {
                code = json.get("ret").asInt
            }

            if (json.has("user_msg") && !json.get("user_msg").isJsonNull) {
                message = json.get("user_msg").asString
            }

            try {
                // msg and error are not checked for JSON null, so a null msg throws inside this
                // inner try, which keeps the message found so far and never tries error.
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

        // If the data parser throws, the code becomes -1000 whatever the JSON said, both data
        // values are null, and the message already found is still returned.
        val responseData = try {
            dataParse.parse(response)
        } catch (e: Exception) {
            e.printStackTrace()
            code = -1000
            null
        }

        return OddResult1(responseData?.data1, responseData?.data2, code, message)
    }
}
