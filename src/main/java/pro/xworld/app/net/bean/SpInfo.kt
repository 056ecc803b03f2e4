/*
 * Wraps a single nullable URL string read from the JSON key url.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SpInfo(@SerializedName("url") val url: String?,

)
