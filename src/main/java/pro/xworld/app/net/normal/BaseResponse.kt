/*
 * Common envelope for server replies read by Gson: a status code, two message fields and a typed
 * data payload. The alternate names also accept the keys ret, msg and error.
 */
package pro.xworld.app.net.normal

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseResponse<T> : Serializable {
    @SerializedName(value = "code",alternate = ["ret"])
    open var code: Int = 0
    @SerializedName(value = "message",alternate = ["msg"])
    open var msg: String? = null
    @SerializedName(value = "user_msg",alternate = ["error"])
    var msg1: String? = null
    @SerializedName("data")
    var data: T? = null
    /**
     * Prefers msg, then msg1, then an empty string. With msg = "" and msg1 = "busy", the result is
     * "busy".
     */
    val message: String
        get() {
            if (!msg.isNullOrEmpty()) {
                return msg!!
            }
            if (!msg1.isNullOrEmpty()) {
                return msg1!!
            }
            return ""
        }

    /** [isSuccess] read as a property, the form most callers use. */
    val isSuccess: Boolean
        /**
         * The JVM name is changed because this getter would otherwise clash with the isSuccess()
         * function below.
         */
        @JvmName("getIsSuccess") get() = isSuccess()

    fun isSuccess(): Boolean {
        return when (code) {
            0, 200 -> true
            else -> false
        }
    }
}
