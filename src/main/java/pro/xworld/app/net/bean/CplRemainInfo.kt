/*
 * Holds three Int counts and a Long id decoded from JSON; since every parameter has a default, any
 * missing key stays zero.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class CplRemainInfo(
    @SerializedName("remain_build")
    val remainBuild: Int = 0,
    @SerializedName("remain_task_cnt")
    val remainTaskCnt: Int = 0,
    @SerializedName("complete_task_cnt")
    val completeTaskCnt: Int = 0,
    @SerializedName("product_id")
    val productId: Long = 0
)
