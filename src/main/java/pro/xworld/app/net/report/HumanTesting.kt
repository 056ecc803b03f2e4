package pro.xworld.app.net.report

import com.google.gson.annotations.SerializedName

/**
 * Filled by Gson through reflection from the "url" field, so the private read-only property still
 * receives its value.
 */
class HumanTesting {
    @SerializedName("url")
    private val url: String? = null
}
