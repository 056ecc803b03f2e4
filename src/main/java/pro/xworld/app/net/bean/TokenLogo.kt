/*
 * Holds the xct string from JSON, which is null when the key is absent.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class TokenLogo(
    @SerializedName("xct") val xct: String?,
)
