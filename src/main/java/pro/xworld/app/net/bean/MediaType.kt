package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each constant by its SerializedName value, so "mp4gif" becomes MP4_GIF.
 */
enum class MediaType {

    @SerializedName("image")
    IMAGE,

    @SerializedName("mp4gif")
    MP4_GIF,

    @SerializedName("gif")
    GIF,

    @SerializedName("video")
    VIDEO
}
