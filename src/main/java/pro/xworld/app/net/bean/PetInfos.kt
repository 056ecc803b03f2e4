/*
 * Wraps the pet_nft_list JSON array as a list of PetInfo entries.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class PetInfos(
        @SerializedName("pet_nft_list")
        val petNfts: List<PetInfo>
)
