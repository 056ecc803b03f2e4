/*
 * Options for opening a web page, filled by Gson from JSON by each @SerializedName key. Gson uses
 * the no-argument constructor, so the initializers run first and any key missing from the JSON
 * keeps its default here.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

class WebData {
    @SerializedName("url")
    var url: String = ""
    @SerializedName("productId")
    var productId: Long = 0
    @SerializedName("trusted")
    var trusted: Boolean = false
    @SerializedName("showTitleBar")
    var showTitleBar: Boolean = false
    /**
     * Nullable fields like this stay null when their key is absent, while url falls back to an
     * empty string.
     */
    @SerializedName("title")
    var title: String? = null
    @SerializedName("showProgressBar")
    var showProgressBar: Boolean = true
    @SerializedName("gameName")
    var gameName: String? = null
    @SerializedName("gamePid")
    var gamePid: String? = null
    @SerializedName("multipleTasks")
    var multipleTasks: Int = 0
    @SerializedName("fullscreen")
    var fullscreen: Boolean = false
    @SerializedName("innerMiniGame")
    var innerMiniGame: Boolean = false
    @SerializedName("orientation")
    var orientation: Int = 1
    @SerializedName("statusbarLight")
    var statusbarLight: Boolean = false
    @SerializedName("pinClose")
    var pinClose: Boolean = false
}
