/*
 * Pairs nullable logo and path strings parsed from the JSON keys logo and path.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class HomeTopRight(
    @SerializedName("logo") val logo:String?,
    @SerializedName("path") val path:String?
)
