/*
 * Gson-parsed level progress: the current level, the next level and experience figures.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class LevelInfo(
    @SerializedName("level")
    val level: Int,

    @SerializedName("next_level")
    val nextLevel: Int,

    @SerializedName("next_level_exp")
    val nextLevelExp: Int,

    @SerializedName("remain_exp")
    val remainExp: Int
)
