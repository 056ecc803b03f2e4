/*
 * Wraps one JSON level value, which the Kotlin type declares non-null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SbtInfo(
    @SerializedName("level")
    val level: Int
)
