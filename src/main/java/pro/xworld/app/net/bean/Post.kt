/*
 * Holds one page of feed posts and a uuid, each nullable.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class Post(
    @SerializedName("items")
    val items: List<FeedsPost>?,
    @SerializedName("uuid")
    val uuid: String?
)
