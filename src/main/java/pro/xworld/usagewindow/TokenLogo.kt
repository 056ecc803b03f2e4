/*
 * The Gson target for the xct JSON string, which stays null when the key is missing.
 */
package pro.xworld.usagewindow

import com.google.gson.annotations.SerializedName

data class TokenLogo(@SerializedName("xct") var xct: String? = null)
