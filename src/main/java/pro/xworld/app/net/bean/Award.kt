/*
 * Carries one award entry that Gson fills from JSON, binding each property to the snake_case key
 * in its annotation; missing keys leave properties null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Four var properties stay writable after parsing.
 */
data class Award(
        @SerializedName("camp_id")
        val campId: Long? = null,
        @SerializedName("token_name")
        val tokenName: String? = null,
        @SerializedName("token_type")
        val tokenType: Int?,
        @SerializedName("total_amount")
        val totalAmount: Double?,
        @SerializedName("award_type")
        var awardType: Int?,
        @SerializedName("logo")
        var logo: String?,
        @SerializedName("token_symbol")
        var tokenSymbol: String?,
        @SerializedName("show")
        var show: Boolean?
)
