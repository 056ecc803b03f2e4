/*
 * Tab description mapped to JSON keys through Gson's SerializedName; all six fields default to
 * empty strings, and data-class equality and hashing cover each.
 */
package app.tabs

import com.google.gson.annotations.SerializedName

data class TabEntity (
    @SerializedName("id")
    val identifier: String = "",

    @SerializedName("type")
    val type: String = "",


    @SerializedName("title")
    val title: String = "",

    @SerializedName("link")
    val link: String = "",


    @SerializedName("icon_normal")
    val iconNormal: String = "",

    @SerializedName("icon_selected")
    val iconSelected: String = ""


)
