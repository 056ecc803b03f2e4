/*
 * Holds pet-related fields read by Gson from the JSON keys named in each SerializedName.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * coin and historyCoin arrive as strings, not numbers; only maxLevel and historyCoin are declared
 * non-null.
 */
data class PetInfo2(
        @SerializedName("max_level")
        val maxLevel: Int,
        @SerializedName("coin")
        val coin: String?,
        @SerializedName("history_coin")
        val historyCoin: String,
        @SerializedName("backup_utc")
        val backupUtc: Int?,

        @SerializedName("build_acc")
        val buildAcc: Double?,

        @SerializedName("logo")
        val logo: String?,
        @SerializedName("path")
        val path: String?,
        @SerializedName("have_mpet")
        val haveMpet: Boolean?
)
