/*
 * Describes a user profile parsed by Gson, with the CWallet and UserAsset objects nested as
 * optional parts.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * level, remainExp and nextLevelExp are non-null, yet Gson leaves them at zero when their keys are
 * absent.
 */
data class UserInfo(
    @SerializedName("username")
    val userName: String?,
    @SerializedName("head_url")
    val avatar: String?,
    @SerializedName("level")
    val level: Int,
    @SerializedName("remain_exp")
    val remainExp: Double,
    @SerializedName("next_level_exp")
    val nextLevelExp: Double,
    @SerializedName("cwallet")
    val cWallet: CWallet?,
    @SerializedName("user_asset")
    val userAsset: UserAsset?,
    @SerializedName("created_at_utc")
    val createdAtUtc: Int?
)
