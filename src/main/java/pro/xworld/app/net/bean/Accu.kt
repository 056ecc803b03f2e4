/*
 * Gson bean mapping the JSON key nft_extra_contribute_times to a Float.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class Accu(
    @SerializedName("nft_extra_contribute_times")
    val nftExtraContributeTimes: Float
)
