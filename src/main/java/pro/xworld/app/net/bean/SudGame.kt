/*
 * Holds a user code, an open uid and a room id, all nullable and defaulting to null. The last two
 * are var and can be reassigned.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SudGame(
        @SerializedName("user_code") val userCode: String? = null,
        @SerializedName("open_uid") var openUid: String? = null,
        @SerializedName("room_id") var roomId: String? = null
)
