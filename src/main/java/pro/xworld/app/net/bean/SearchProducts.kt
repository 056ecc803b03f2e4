/*
 * Wraps the items list of CPLTask entries parsed from JSON.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SearchProducts(@SerializedName("items")
                          val items: List<CPLTask>)
