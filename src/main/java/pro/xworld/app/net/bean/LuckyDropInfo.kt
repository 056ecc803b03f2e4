package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by JSON key, so every field is nullable and is null when the key is
 * absent; lucky is var and can change after parsing.
 */
data class LuckyDropInfo(
        @SerializedName(value = "pos")
        val pos: Int?,
        @SerializedName(value = "logo")
        val logo: String?,
        @SerializedName(value = "unlock")
        val unlock: Boolean?,
        @SerializedName(value = "lucky")
        var lucky: Boolean?,
        @SerializedName(value = "luckydrop_id")
        val luckydropId: Long?,
        @SerializedName(value = "level")
        val level: Int?
)
