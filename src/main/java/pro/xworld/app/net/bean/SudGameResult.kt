/*
 * A player's result for one game round, which Gson fills from JSON using the snake_case key in
 * each @SerializedName.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so any key missing from the JSON stays null and callers must
 * check each field before use.
 */
data class SudGameResult(

    @SerializedName("mg_id")
    val mgId: Long? = null, 

    @SerializedName("round_id")
    val roundId: String? = null, 

    @SerializedName("win_status")
    val winStatus: String? = null,

    @SerializedName("is_escaped")
    val isEscaped: Int? = null,

    @SerializedName("award_amount")
    val awardAmount: Long? = null,

    @SerializedName("user_id")
    val userId: Long? = null,

    @SerializedName("username")
    val username: String? = null,

    @SerializedName("head_url")
    val headUrl: String? = null,

    @SerializedName("score")
    val score: Int? = null,

    @SerializedName("game_rank")
    val gameRank: Int? = null,
    @SerializedName("asset_type")
    val assetType: String? = null,
    @SerializedName("award_amount_usdt")
    val awardAmountUsdt: Double? = null,
)
