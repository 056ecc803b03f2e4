/*
 * Gson binds five string fields of an offerwall JSON entry by their annotated keys, leaving null
 * where a key is missing.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class CPLOfferwall(
        @SerializedName("name")
        val name: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("desc")
        val desc: String?,
        @SerializedName("img_url")
        val imgUrl: String?,
        @SerializedName("placement")
        val placement: String?
)
