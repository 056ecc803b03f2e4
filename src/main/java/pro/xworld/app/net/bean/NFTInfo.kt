/*
 * Gson maps name and image_url, and imageUrl stays mutable after parsing.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class NFTInfo (
    @SerializedName("name")
    val name:String?,
    @SerializedName("image_url")
    var imageUrl:String?,
)
