/*
 * Describes one pet NFT entry as parsed by Gson; PetInfos holds a list of these.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * levelInfo, accu and logo may be null.
 */
data class PetInfo(
        @SerializedName("pet_nft_id")
        val petNftId: Int,
        @SerializedName("level_info")
        val levelInfo: LevelInfo?,
        @SerializedName("rarity")
        val rarity: Int,
        @SerializedName("accu")
        val accu: Accu?,
        @SerializedName("logo")
        val logo: String?
)
