/*
 * Holds one search keywords string and a hot flag; both properties are mutable and nullable.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SearchKeyword(@SerializedName("hot")
                         var hot: Boolean?,
                         @SerializedName("keywords")
                         var keywords: String?)
