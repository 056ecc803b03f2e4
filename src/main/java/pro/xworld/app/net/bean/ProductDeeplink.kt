/*
 * Carries a deeplink target parsed by Gson: its type, link, method, sub-method, package name and
 * game name.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Only link is var, so it can be rewritten after parsing.
 */
data class ProductDeeplink(
    @SerializedName("type")
    val type: String?,
    @SerializedName("link")
    var link: String?,
    @SerializedName("method")
    val method: String?,
    @SerializedName("package_name")
    val packageName: String?,
    @SerializedName("game_name")
    val gameName: String?,
    @SerializedName("sub_method")
    val subMethod: String?,
) {

}
