/*
 * Turns any value, null included, into JSON text through one shared default Gson.
 */
package pro.xworld.usagewindow.usagereport

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)
}
