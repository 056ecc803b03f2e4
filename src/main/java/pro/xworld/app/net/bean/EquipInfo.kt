/*
 * Describes equipment and pet flags, logos, level, rarity, an id and a string, all nullable,
 * decoded by Gson from snake_case JSON keys.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their keys: have_luckydrop fills haveBox and luckydrop_logo
 * fills boxLogo. A rename must keep the annotations.
 */
data class EquipInfo(

    @SerializedName("level")
    val level: Int?,

    @SerializedName("logo")
    val logo: String?,

    @SerializedName("equip_mpet")
    val equipMpet: Boolean?,

    @SerializedName("equip_pet")
    val equipPet: Boolean?,

    @SerializedName("have_mpet")
    val haveMpet: Boolean?,

    @SerializedName("have_pet")
    val havePet: Boolean?,

    @SerializedName("pet_nft_id")
    val petNftId: Long?,

    @SerializedName("have_luckydrop")
    val haveBox: Boolean?,

    @SerializedName("luckydrop_logo")
    val boxLogo: String?,

    @SerializedName("rarity")
    val rarity: Int?,

    @SerializedName("pet_can_upgrade")
    val petCanUpgrade: Boolean?,

    @SerializedName("build_acc")
    val buildAcc: String?
)
