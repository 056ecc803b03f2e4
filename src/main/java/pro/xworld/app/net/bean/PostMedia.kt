/*
 * Holds one post image, GIF or video with its URLs, size, duration and headers, filled from JSON
 * by the Gson field names. writeToParcel and the Parcel constructor must write and read fields in
 * the same order, so any field change touches both.
 */
package pro.xworld.app.net.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 贴子封面|主图，图片资源（可以为视频）
 *
 */
data class PostMedia(
    @SerializedName("type")
    var type: MediaType? = null,
    @SerializedName("cover")
    var cover: String? = null, //视频|图片封面
    @SerializedName("url")
    var url: String? = null,   //资源地址
    @SerializedName("origin")
    var origin: String? = null,
    @SerializedName("standby_url")
    var standbyUrl: List<String>? = null,
    @SerializedName("h")
    var h: Int = 0, // url资源的高度，
    @SerializedName("w")
    var w: Int = 0, //url资源的宽度
    @SerializedName("duration")
    var duration: Int = 0,
    @SerializedName("headers")
    var headers: Map<String, String>? = null
) : Parcelable {

    val coverThumb: String? get() = cover
    /**
     * Width divided by height, or 0 when either side is not positive; for example 1080 by 1920
     * gives 0.5625.
     */
    val wHRatio: Float
        get() = if (w > 0 && h > 0) w.toFloat() / h else 0f

    val isLongPic: Boolean
        get() = false

    fun isGif(): Boolean {
        return MediaType.GIF == type
    }

    fun isMp4Gif(): Boolean {
        return MediaType.MP4_GIF == type
    }

    fun isVideo(): Boolean {
        return MediaType.VIDEO == type
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            // -1 marks a null type; any other value is taken as a MediaType ordinal, matching what
            // writeToParcel stores.
            when (it) {
                -1 -> null
                else -> MediaType.values()[it]
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        null
    ) {
        // Headers follow the fixed fields as a count and then key-value pairs; a count of 0 leaves
        // headers null, so an empty map comes back as null, and pairs with a null key or value are
        // dropped.
        val headersSize = parcel.readInt()
        if (headersSize > 0) {
            val headersTmp = mutableMapOf<String, String>()
            for (i in 0 until headersSize) {
                val k = parcel.readString()
                val v = parcel.readString()
                if (k != null && v != null) headersTmp[k] = v
            }
            headers = headersTmp
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type?.ordinal ?: -1)
        parcel.writeString(cover)
        parcel.writeString(url)
        parcel.writeString(origin)
        parcel.writeStringList(standbyUrl)
        parcel.writeInt(h)
        parcel.writeInt(w)
        parcel.writeInt(duration)
        // Copied to a local val so the null check holds for the smart cast, since headers is a
        // mutable property.
        val headers = this.headers
        if (headers != null) {
            parcel.writeInt(headers.size)
            headers.forEach { (k, v) ->
                parcel.writeString(k)
                parcel.writeString(v)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostMedia> {
        override fun createFromParcel(parcel: Parcel): PostMedia {
            return PostMedia(parcel)
        }

        override fun newArray(size: Int): Array<PostMedia?> {
            return arrayOfNulls(size)
        }
    }
}
