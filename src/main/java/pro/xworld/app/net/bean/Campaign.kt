/*
 * Holds one campaign parsed by Gson, each field read from the JSON key in its SerializedName;
 * productInfo and awards nest other beans.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * reportImped is a transient field, so Gson neither reads nor writes it; it holds only local
 * state.
 */
data class Campaign(
    @SerializedName("camp_id") val campId: Long? = null,
    @SerializedName("product_id") val productId: Long? = null,
    @SerializedName("title") val title: String?,
    @SerializedName("imgs") val imgs: List<String>?,
    @SerializedName("product_info") var productInfo: CPLTask?,
    @SerializedName("award_list") val awards: List<Award>?,
    @SerializedName("camp_logo") val campLogo: String?,
    @SerializedName("beg_utc") val begUtc: Long? = null,
    @SerializedName("end_utc") val endUtc: Long? = null,
    @SerializedName("logo") val logo: String?,
    @SerializedName("banner") val banner: String?,
    @Transient var reportImped: Boolean = false,
)
