/*
 * Wraps a single nullable string read from the xworld_api JSON key.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class Domains(
    @SerializedName("xworld_api")
    val xworldApi: String?
)
