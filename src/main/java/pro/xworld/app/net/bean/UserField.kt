/*
 * Wraps a single nullable integer read by Gson from the field key.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class UserField(
    @SerializedName("field")
    val field: Int?,
)
