/*
 * Two nullable flags parsed by Gson, telling whether deposit and withdrawal are enabled.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class WalletSwitcher(
    /** 充值开关 */
    @SerializedName("deposite")
    val deposite: Boolean?,
    /** 提现开关 */
    @SerializedName("withdraw")
    val withdraw: Boolean?
)
