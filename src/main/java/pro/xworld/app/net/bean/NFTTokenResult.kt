/*
 * Gson maps result as a nullable list of Ints, with network, standard and contract strings.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class NFTTokenResult (
    @SerializedName("result")
    val result:List<Int>?,
    @SerializedName("network")
    val network:String?,
    @SerializedName("standard")
    val standard:String?,
    @SerializedName("contract")
    val contract:String?,
)
