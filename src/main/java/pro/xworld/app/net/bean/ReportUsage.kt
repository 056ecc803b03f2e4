/*
 * Maps a JSON usage report onto nullable fields through Gson SerializedName keys, so any key may
 * be absent.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class ReportUsage(
    @SerializedName("miner_cycle_secs")
    val minerCycleSecs: Int?,
    @SerializedName("remain_btc_gifts")
    val remainBtcGifts: Int?,
    @SerializedName("period_btc_gifts")
    val periodBtcGifts: Int?,
    @SerializedName("today_mint_secs")
    val todayMintSecs: Int?,
    @SerializedName("reclaimed_cnt")
    val reclaimedCnt: Int?,
    @SerializedName("pet_addition")
    val petAddition: String?,
    @SerializedName("speed")
    val speed: Int?,
    @SerializedName("popup_url")
    val popupUrl: String?,
)
