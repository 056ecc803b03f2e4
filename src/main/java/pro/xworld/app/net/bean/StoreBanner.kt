/*
 * Holds a store banner's image and deep link, both nullable strings.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class StoreBanner(
        @SerializedName("img") val img: String?,
        @SerializedName("deeplink") val link: String?
)
