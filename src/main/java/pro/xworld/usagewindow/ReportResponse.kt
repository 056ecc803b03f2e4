/*
 * The Gson target for report values: both floats default to zero and tokenLogo to null when their
 * keys are missing.
 */
package pro.xworld.usagewindow

import com.google.gson.annotations.SerializedName

data class ReportResponse(
    @SerializedName("xb_base_contribute") var xbBaseContribute: Float = 0f,
    @SerializedName("xb_nft_extra_contribute") var xbNftExtraContribute: Float = 0f,
    @SerializedName("token_logo") var tokenLogo: TokenLogo? = null
)
