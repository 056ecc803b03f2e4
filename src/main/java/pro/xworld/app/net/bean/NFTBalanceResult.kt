/*
 * Gson maps result as a single Int, alongside nullable network, standard and contract strings.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class NFTBalanceResult (
    @SerializedName("result")
    val result:Int,
    @SerializedName("network")
    val network:String?,
    @SerializedName("standard")
    val standard:String?,
    @SerializedName("contract")
    val contract:String?,
)
